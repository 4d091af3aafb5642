package com.bradaza.healthy.mine;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;

import org.junit.After;
import org.junit.Before;

/** What the mine tests share: the stand-in as seeded, and no screen or service left for the next test. */
abstract class MineCase {

    final Driver d = new Driver();

    @Before
    public void reset() throws Exception {
        HealthyTestRunner.SERVER.reset();
    }

    @After
    public void finishAll() {
        d.finishAll();
    }
}
