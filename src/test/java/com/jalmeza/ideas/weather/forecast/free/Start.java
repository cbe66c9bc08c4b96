package com.jalmeza.ideas.weather.forecast.free;

import static com.jalmeza.ideas.weather.forecast.free.MainActivityTest.*;

import com.jalmeza.ideas.weather.forecast.free.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app against the stand-in weather server and prints its rows: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivityTest test = new MainActivityTest();
        test.setUp();
        launch();
        fix(51.5, -0.12);
        await(() -> stored().contains("true"));
        for (int i = 0; i < DBHelper.getWeatherData(app).size(); i++)
            System.out.println(row(i));
        test.tearDown();
    }
}
