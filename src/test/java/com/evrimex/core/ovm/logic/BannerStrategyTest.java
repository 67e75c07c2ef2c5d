/*
 * Exercises the banner strategy on the running game screen. start() installs one banner plan
 * parsed from a JSON string, runs the strategy with a fresh Events recorder and drains the main
 * looper; the recorder's text shows which callbacks arrived. bannerWith() finds a banner by its
 * visible text and returns the parent of that text view. After each test, every banner in the ad
 * registry is hidden so none carries into the next test.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.ovm.proxy.AOvmBanner;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.GameTest;
import com.evrimex.dev.AppDriver.Events;
import com.solmera.wdxsy.meta.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

// the first test meets the game screen as it starts
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class BannerStrategyTest extends GameTest {

    @After
    public void hideBanners() {
        for (Object ad : AProxyCollection.allAds().values()) {
            if (ad instanceof AOvmBanner) {
                ((AOvmBanner) ad).hideBanner();
            }
        }
    }

    private static View bannerWith(String text) {
        // Returns null when no view shows the text, so assertions can check that a banner is
        // absent.
        return AppDriver.find(text) == null ? null : (View) AppDriver.find(text).getParent();
    }

    private static Events start(String plan) {
        ServerAdConfig.getConfig().setOvmPlanBanner(Collections.singletonList(OvmPlanBannerBean.create(plan)));
        Events events = new Events();
        BannerStrategy.strategy().start(events);
        AppDriver.idle();
        return events;
    }

    @Test
    public void doubleBannerComesThirtySecondsAfterGameInitAndRefreshes() {
        // At 29 s of virtual time no banner exists. At 30 s both the normal and the express banner
        // show, placed at the bottom centre by default.
        AppDriver.advance(29000);
        assertNull(bannerWith("Card Duel"));
        AppDriver.advance(1000);
        View first = bannerWith("Banner: Card Duel");
        assertNotNull(bannerWith("Express banner: Pet Town"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);

        // Another 30 s replaces the Card Duel view with a new one, so assertNotSame checks for a
        // refresh rather than the same view.
        AppDriver.advance(30000);
        assertNotSame(first, bannerWith("Banner: Card Duel"));

        OVMController.get().hideBanner();
        assertNull(bannerWith("Pet Town"));

        MainActivity game = AppDriver.game();
        // After hiding, a config with position TOP is shown, and it places the banner at the top
        // centre.
        BannerConfig top = new BannerConfig(game, game.findViewById(android.R.id.content));
        top.setBannerPosition(BannerConfig.BannerPosition.TOP);
        OVMController.get().showBannerWithConfig(top);
        AppDriver.idle();
        assertEquals(Gravity.TOP | Gravity.CENTER,
                ((FrameLayout.LayoutParams) bannerWith("Pet Town").getLayoutParams()).gravity);
    }

    @Test
    public void doubleBannerReplacesAFailedSlotWithTheDefaultAndFailsOnlyWhenBothFail() throws Exception {
        // One slot's placement has no fill. The default banner takes its place beside Card Duel,
        // and only one show event is sent.
        Events oneFails = start("{plan_name:'b',plan_state:1,refresh_time:0,banner_double:1,"
                + "banner_id:'banner_1',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill',o_banner_sort:2,o_banner_state:1}");
        assertEquals("[show]", oneFails.toString());
        assertNotNull(bannerWith("Card Duel"));
        assertNotNull(bannerWith("Default banner: Island Home"));

        // When both slots fail, the strategy reports a single failure.
        Events bothFail = start("{plan_name:'b',plan_state:1,refresh_time:0,banner_double:1,"
                + "banner_id:'banner_nofill',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill_2',o_banner_sort:2,o_banner_state:1}");
        assertEquals("[fail: double banner failed]", bothFail.toString());

        // Channel arguments without any pos_ key leave no default banner, yet a plan in which one
        // slot fills still reports show.
        Field properties = SdkConfig.class.getDeclaredField("properties");
        properties.setAccessible(true);
        properties.set(SdkConfig.get(), new SdkProperties(new JSONObject("{channel_args:{}}")));
        Events noDefault = start("{plan_name:'b',plan_state:1,refresh_time:0,banner_double:1,"
                + "banner_id:'banner_1',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill',o_banner_sort:2,o_banner_state:1}");
        assertEquals("[show]", noDefault.toString());
    }

    @Test
    public void eachStartBeginsAFreshRoundOfThePlan() {
        // Each round starts from the plan as given: after an all-failing round, a plan with one
        // good slot still shows Card Duel.
        start("{plan_name:'b',plan_state:1,refresh_time:0,"
                + "banner_id:'banner_1',banner_sort:1,banner_state:1,o_banner_id:'banner_express_1',o_banner_sort:1,o_banner_state:1}");
        hideBanners();
        start("{plan_name:'b',plan_state:1,refresh_time:0,banner_id:'banner_nofill',banner_sort:1,banner_state:1}");
        assertNotNull(bannerWith("Default banner: Island Home"));
        hideBanners();

        start("{plan_name:'b',plan_state:1,refresh_time:0,"
                + "banner_id:'banner_nofill',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill_2',o_banner_sort:2,o_banner_state:1}");
        hideBanners();
        start("{plan_name:'b',plan_state:1,refresh_time:0,"
                + "banner_id:'banner_1',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill',o_banner_sort:2,o_banner_state:1}");
        assertNotNull(bannerWith("Banner: Card Duel"));
    }

    @Test
    public void singleBannerFallsBackToTheDefaultAndClosedPlanShowsNone() {
        // With banner_double 0 and both placements empty, the default banner still shows. A
        // plan_state of 0 makes the strategy fail at once.
        Events single = start("{plan_name:'b',plan_state:1,refresh_time:0,banner_double:0,"
                + "banner_id:'banner_nofill',banner_sort:1,banner_state:1,o_banner_id:'banner_nofill_2',o_banner_sort:2,o_banner_state:1}");
        assertEquals("[show]", single.toString());
        assertNotNull(bannerWith("Default banner: Island Home"));

        Events closed = start("{plan_name:'b',plan_state:0,banner_id:'banner_1',banner_state:1}");
        assertEquals("[fail: Strategy status is close.do not show ad]", closed.toString());
    }
}
