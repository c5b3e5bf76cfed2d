/*
 * Robolectric tests for SkyPayPluginServer.startAppUI. Each test starts the payment prompt on a
 * test Activity and checks the filled-in text, the refusal cases, and how the confirm and close
 * buttons behave when pressed and clicked. Every test gets a fresh Activity, server and clicked
 * flags. The two lambdas passed to startAppUI record which listener ran: index 0 for confirm and 1
 * for close.
 */
package com.mellario.appui.ddz.v1002.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkyPayPluginServerTest {

    /**
     * The price is given in hundredths: 600 shows as 6.0元, and that amount replaces N.NN in
     * orderDesc.
     */
    private static final String ORDER = "price=600&orderDesc=购买N.NN元的金币&productName=金币";
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SkyPayPluginServer server = new SkyPayPluginServer();
    private final boolean[] clicked = new boolean[2];

    /**
     * Returns the server's result code, which the tests expect to be 0 when the prompt is shown
     * and -1 when it is refused.
     */
    private int start(Activity cxt, String orderInfo) {
        return server.startAppUI(cxt, null, orderInfo, v -> clicked[0] = true, v -> clicked[1] = true);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Looks views up by id name in the test app's package, the same way XMLLoader resolves them.
     */
    private View view(String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Reads the resource id a background drawable was created from, so the images can be compared
     * by id instead of by pixels.
     */
    private int drawable(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void showsOrderInPrompt() {
        assertEquals(0, start(activity, ORDER));
        assertEquals("金币", text("goods_name_tv"));
        assertEquals("6.0元", text("goods_price_tv"));
        assertEquals("购买6.0元的金币", text("goods_msg_tv"));

        // These are the same fields in another key order, so parsing must not depend on where each
        // key sits.
        assertEquals(0, start(activity, "productName=金币&price=600&orderDesc=购买N.NN元的金币"));
        assertEquals("金币", text("goods_name_tv"));
        assertEquals("购买6.0元的金币", text("goods_msg_tv"));
    }

    @Test
    public void refusesOtherAppAndLowPrice() {
        // An Activity that reports a different package name must be refused, and its content view
        // must stay empty.
        Activity other = Robolectric.setupActivity(OtherAppActivity.class);
        assertEquals(-1, start(other, ORDER));
        assertEquals(0, ((ViewGroup) other.findViewById(android.R.id.content)).getChildCount());

        // A price of 99 is refused as too low and adds no views.
        assertEquals(-1, start(activity, "price=99&orderDesc=d&productName=p"));
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void confirmCallsGameAndSwapsImages() {
        checkButton("confirm", 0, "skypay_confirm_up", "skypay_confirm_down");
    }

    @Test
    public void closeCallsGameAndSwapsImages() {
        checkButton("close", 1, "login_gift_btn_cancel1", "login_gift_btn_cancel2");
    }

    /**
     * listener is the button's index into clicked; up and down are the drawable names expected at
     * rest and while pressed.
     */
    private void checkButton(String id, int listener, String up, String down) {
        assertEquals(0, start(activity, ORDER));
        View button = view(id);
        assertEquals(drawable(up), drawable(button));
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(drawable(down), drawable(button));
        // Cancelling a press restores the up image without firing the listener.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertEquals(drawable(up), drawable(button));
        assertFalse(clicked[listener]);

        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // Runs the queued main-looper work so the click posted on ACTION_UP is delivered before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(drawable(up), drawable(button));
        assertTrue(clicked[listener]);
        assertFalse(clicked[1 - listener]);
    }

    private static void touch(View v, int action) {
        // Builds an event at point (1,1) with zero down and event times and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Overrides only getPackageName, so startAppUI sees a foreign package.
     */
    public static class OtherAppActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.other.game";
        }
    }
}
