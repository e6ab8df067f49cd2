/*
 * Robolectric tests of My Orders, an order's detail, My Account and the coupon list, run after
 * signIn against ServerTest's server. They read rows by asking an adapter for a new view at a
 * position and check texts with the row-level text helper. navigate opens a screen the way the
 * home screen's bottom navigation does.
 */
package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnenia.grocerysell.activity.CouponActivity;
import com.belnenia.grocerysell.activity.HomeActivity;
import com.belnenia.grocerysell.activity.MyAccountActivity;
import com.belnenia.grocerysell.activity.MyOrderActivity;
import com.belnenia.grocerysell.activity.MyOrderDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends ServerTest {

    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Looks up a ListView by id; My Orders and the order detail both keep their list under
     * listview_cart.
     */
    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads a TextView inside a row view, unlike the text(activity, id) used on whole screens.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens what the home screen's bottom navigation item starts. */
    private static <T extends Activity> T navigate(int item, Class<T> type) {
        // The home screen is opened but not loaded, since selecting the item is enough to start
        // the target. The target's class is checked before it is opened.
        HomeActivity home = open(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    @Test
    public void myOrdersCancelsOnlyThePendingOrder() throws Exception {
        MyOrderActivity orders = open(MyOrderActivity.class);
        loaded(orders);
        ListView list = list(orders, R.id.listview_cart);
        // The server starts with two orders: position 0 is delivered and has no cancel button,
        // position 1 is pending and has one.
        assertEquals(2, list.getAdapter().getCount());
        View delivered = list.getAdapter().getView(0, null, list);
        View pending = list.getAdapter().getView(1, null, list);
        assertEquals("Order Status: delivered", text(delivered, R.id.text_order_status));
        assertEquals(View.GONE, delivered.findViewById(R.id.text_order_cancel).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.text_order_cancel).getVisibility());

        pending.findViewById(R.id.text_order_cancel).performClick();
        synchronized (server) { // the server answers only after the list has redrawn a row
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list.getAdapter().getView(0, null, list);
        }
        // While the cancel request is out, the latest dialog is a ProgressDialog that is showing.
        // Once the reply removes the row, it has been dismissed.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        // The cancelled order leaves this list, which drops from two rows to one.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(waiting.isShowing());

        // A fresh load lists the order again, now marked cancelled at position 1, so the server
        // keeps cancelled orders.
        MyOrderActivity again = open(MyOrderActivity.class);
        loaded(again);
        ListView reloaded = list(again, R.id.listview_cart);
        assertEquals("Order Status: cancelled", text(reloaded.getAdapter().getView(1, null, reloaded), R.id.text_order_status));
    }

    @Test
    public void orderDetailListsItsLines() throws Exception {
        MyOrderActivity orders = open(MyOrderActivity.class);
        loaded(orders);
        ListView list = list(orders, R.id.listview_cart);
        // Tapping the pending order at position 1 starts the detail with order_id "1".
        list.getAdapter().getView(1, null, list).performClick();
        Intent started = shadowOf(orders).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("order_id"));
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class, started);
        loaded(detail);
        ListView lines = list(detail, R.id.listview_cart);
        assertEquals(2, lines.getAdapter().getCount());
        View banana = lines.getAdapter().getView(0, null, lines);
        assertEquals("Banana", text(banana, R.id.product_name));
        assertEquals("Quantity: 2", text(banana, R.id.text_qty));
        // Two Banana at 30 each print as a line total of 60.
        assertEquals("Total : 60/-", text(banana, R.id.text_total));
    }

    @Test
    public void myAccountShowsTheUserAndOpensMyOrders() throws Exception {
        MyAccountActivity account = navigate(R.id.menu_myaccount, MyAccountActivity.class);
        loaded(account);
        // The account shows the signed-in user's name, mobile number and email from the server.
        assertEquals("Demo User", text(account, R.id.text_name));
        assertEquals("9876543210", text(account, R.id.text_mobile));
        assertEquals("demo@example.com", text(account, R.id.text_email));
        click(account, R.id.text_my_orders);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsListTheServersCoupons() throws Exception {
        CouponActivity coupons = navigate(R.id.menu_coupon, CouponActivity.class);
        loaded(coupons);
        ListView list = list(coupons, R.id.listview_coupon);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The first coupon's percent and code are shown with their labels.
        assertEquals("OFFER 10%", text(first, R.id.text_coupon_percent));
        assertEquals("Coupon Code:- SAVE10", text(first, R.id.text_coupon_code));
    }

    @Test
    public void withoutNetworkTheCouponsWaitForRetry() throws Exception {
        offline();
        CouponActivity coupons = open(CouponActivity.class);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.include_nointernet).getVisibility());
        // After retry the no-internet panel is hidden at once, before the coupons load.
        click(coupons, R.id.button_retry);
        assertEquals(View.GONE, coupons.findViewById(R.id.include_nointernet).getVisibility());
        loaded(coupons);
        assertEquals(2, list(coupons, R.id.listview_coupon).getAdapter().getCount());
    }
}
