/*
 * Robolectric tests of the cart, run after signIn through ServerTest's helpers against the data
 * its server starts with. They cover adding from the product detail, changing quantities and
 * removing lines, and checking out into My Orders.
 */
package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnenia.grocerysell.activity.CartActivity;
import com.belnenia.grocerysell.activity.CheckOutActivity;
import com.belnenia.grocerysell.activity.MyOrderActivity;
import com.belnenia.grocerysell.activity.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ServerTest {

    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Builds a new view for the row at position with no view to reuse, so it shows the adapter's
     * current data rather than whatever row is on screen.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview_cart);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addToCartRaisesTheCounter() throws Exception {
        Intent intent = new Intent().putExtra("product_id", "2").putExtra("cat_id", "1").putExtra("product_name", "Banana");
        ProductDetailActivity detail = open(ProductDetailActivity.class, intent);
        loaded(detail);
        assertEquals("Banana", text(detail, R.id.text_product_name));
        assertEquals("₹ 30/-", text(detail, R.id.text_product_price));
        click(detail, R.id.text_add_cart);
        idleUntil(() -> text(detail, R.id.text_cart_counter).equals("4"));
        assertEquals("4", preference.getCartcount());
    }

    @Test
    public void quantityChangesAndRemovalUpdateTheTotal() throws Exception {
        CartActivity cart = open(CartActivity.class);
        loaded(cart);
        // The figures fit two lines: row 0 is two items at 40 and row 1 is one item at 25. That
        // gives 80 + 25 = 105, and a "+" on row 0 gives 120 + 25 = 145, with the stored count
        // going from 3 to 4.
        assertEquals("105.0/-", text(cart, R.id.textView_totalprice));
        row(cart, 0).findViewById(R.id.text_plus).performClick();
        idleUntil(() -> text(cart, R.id.textView_totalprice).equals("145.0/-"));
        assertEquals("3", ((TextView) row(cart, 0).findViewById(R.id.text_qty)).getText().toString());
        assertEquals("4", preference.getCartcount());

        // One is the least: "-" on a single tomato sends nothing.
        row(cart, 1).findViewById(R.id.text_minus).performClick();
        // Taking row 0 back from 3 to 2 returns the total to 105.
        row(cart, 0).findViewById(R.id.text_minus).performClick();
        idleUntil(() -> text(cart, R.id.textView_totalprice).equals("105.0/-"));
        assertEquals("1", ((TextView) row(cart, 1).findViewById(R.id.text_qty)).getText().toString());

        // Removing the 25 line leaves 80 and a count of 2, the two items of row 0.
        row(cart, 1).findViewById(R.id.text_remove).performClick();
        idleUntil(() -> text(cart, R.id.textView_totalprice).equals("80.0/-"));
        assertEquals(1, ((ListView) cart.findViewById(R.id.listview_cart)).getAdapter().getCount());
        assertEquals("2", preference.getCartcount());
    }

    @Test
    public void reopeningTheCartStartsNoMoreRequestThreads() throws Exception {
        reopensWithNoMoreRequestThreads(CartActivity.class);
    }

    @Test
    public void checkoutClosesTheCartAndTheOrderAppearsInMyOrders() throws Exception {
        CartActivity cart = open(CartActivity.class);
        loaded(cart);
        click(cart, R.id.text_placeorder_cart);
        // The cart starts checkout for a result. The test opens that intent itself and later feeds
        // the checkout's result back to the cart.
        Intent started = shadowOf(cart).getNextStartedActivityForResult().intent;
        CheckOutActivity checkout = open(CheckOutActivity.class, started);
        assertEquals("Items : 2", text(checkout, R.id.text_item_count));
        assertEquals("Total : Rs.105.0/-", text(checkout, R.id.text_total));

        click(checkout, R.id.text_confirm_order);
        // An empty address stops the order with a toast.
        assertEquals("Please enter delivery address", ShadowToast.getTextOfLatestToast());
        type(checkout, R.id.editText_address, "7 Market Road");
        click(checkout, R.id.text_confirm_order);
        idleUntil(checkout::isFinishing);
        assertEquals("0", preference.getCartcount());
        shadowOf(cart).receiveResult(started, Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        // A RESULT_OK from checkout makes the cart finish.
        assertTrue(cart.isFinishing());

        MyOrderActivity orders = open(MyOrderActivity.class);
        loaded(orders);
        ListView list = orders.findViewById(R.id.listview_cart);
        // The placed order adds a row, listed first, and its total prints without decimals.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Total : Rs.105/-", ((TextView) newest.findViewById(R.id.text_order_total)).getText().toString());

        CartActivity empty = open(CartActivity.class);
        loaded(empty);
        // Reopened after checkout, the cart shows its empty layout.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_cartempty).getVisibility());
    }
}
