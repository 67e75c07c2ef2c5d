package com.evrimex.dev;

import com.cityserver.CityServer;
import com.planserver.PlanServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A test class whose tests share one game screen, started through the app's own start with the
 * plan server and city lookup stand-ins answering.
 */
public abstract class GameTest {

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Before
    public void startGame() throws Exception {
        AppDriver.awaitPlans();
        AppDriver.game();
    }

    @After
    public void forgetPlans() {
        AppDriver.forgetPlans();
    }
}
