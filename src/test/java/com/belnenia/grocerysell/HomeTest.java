/*
 * Robolectric tests of the home screen and the screens it opens, run after signIn against
 * ServerTest's server. They cover banners, categories, recommended products and the cart count,
 * the banner timer, the category and full product lists with search, a server error reply,
 * recycled product rows, logout and the no-network retry. tapFirst follows a tap on a list row to
 * the activity it starts, and count tells an unloaded list from a loaded one.
 */
package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnenia.grocerysell.Adapters.Product_Adapter;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.ProductDataModel;
import com.belnenia.grocerysell.activity.CategoryActivity;
import com.belnenia.grocerysell.activity.HomeActivity;
import com.belnenia.grocerysell.activity.LoginActivity;
import com.belnenia.grocerysell.activity.ProductDetailActivity;
import com.belnenia.grocerysell.activity.ProductListActivity;
import com.belnenia.grocerysell.activity.ProductListCategorywiseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {

    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Returns -1 when the RecyclerView has no adapter yet, so a screen that never loaded can be
     * told apart from one that loaded an empty list.
     */
    private static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Opens what a tap on the first row of a RecyclerView starts. */
    private static <T extends Activity> T tapFirst(Activity activity, int list, int row, Class<T> type)
            throws InterruptedException {
        RecyclerView view = activity.findViewById(list);
        // Rows exist only after the RecyclerView has laid them out, so the tap waits for the first
        // child.
        idleUntil(() -> view.getChildCount() > 0);
        view.getChildAt(0).findViewById(row).performClick();
        // The started intent is checked against type before it is opened, so a tap that starts any
        // other screen fails here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    @Test
    public void homeShowsBannersCategoriesAndProductsAndTheCartCount() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        loaded(home);
        // With the server's data there are three banners, three categories, six recommended
        // products and a cart count of 3.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, count(home, R.id.category));
        assertEquals(6, count(home, R.id.recommended_product));
        assertEquals("3", text(home, R.id.text_cart_counter));
        ProductDetailActivity detail = tapFirst(home, R.id.recommended_product, R.id.holder, ProductDetailActivity.class);
        // The first recommended product is Apple, and the detail screen takes its title from the
        // product_name extra.
        assertEquals("Apple", text(detail, R.id.text_title_name));
    }

    @Test
    public void bannersAdvanceEveryFourSecondsAndWrapToTheFirst() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        loaded(home);
        ViewPager pager = home.findViewById(R.id.viewpager);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each pass idles the main looper for 4000 ms. From page 0 the pager goes to 1 and
            // then 2, wraps back to 0 after the last of its three pages, then moves to 1, giving
            // "1201".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            pages.append(pager.getCurrentItem());
        }
        assertEquals("1201", pages.toString());
    }

    @Test
    public void aCategoryListsItsProducts() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        loaded(home);
        ProductListCategorywiseActivity list = tapFirst(home, R.id.category, R.id.category_holder,
                ProductListCategorywiseActivity.class);
        loaded(list);
        // The first category is Fruits; the title comes from its category_name extra, and the list
        // holds its two products.
        assertEquals("Fruits", text(list, R.id.text_title_name));
        assertEquals(2, count(list, R.id.product_view));
    }

    @Test
    public void viewAllOpensEveryCategory() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.text_view_all);
        CategoryActivity categories = open(CategoryActivity.class, shadowOf(home).getNextStartedActivity());
        loaded(categories);
        assertEquals(3, count(categories, R.id.product_view));
        // The category screen keeps its rows in a view with id product_view, with category_holder
        // as the tappable part of each row.
        tapFirst(categories, R.id.product_view, R.id.category_holder, ProductListCategorywiseActivity.class);
    }

    @Test
    public void reopeningTheCategoriesStartsNoMoreRequestThreads() throws Exception {
        reopensWithNoMoreRequestThreads(CategoryActivity.class);
    }

    @Test
    public void aRefusedHomeLoadShowsTheServersMessage() throws Exception {
        // Port 0 lets the system pick a free port. The server answers every request under /api
        // with error "true" and a message.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/api", exchange -> {
            byte[] reply = "{\"error\":\"true\",\"message\":\"Shop closed today\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        // Pointing commonapi at this server sends the home screen's requests there.
        CommonActivity.commonapi = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api";
        HomeActivity home = open(HomeActivity.class);
        loaded(home);
        refusing.stop(0);
        // The error reply still hides the progress layout and shows the server's message as a
        // toast.
        assertEquals(View.GONE, home.findViewById(R.id.layout_progressbar).getVisibility());
        assertEquals("Shop closed today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledProductRowWithoutAPhotoShowsNoImage() {
        Context app = RuntimeEnvironment.getApplication();
        Product_Adapter adapter = new Product_Adapter(app, Arrays.asList(product("1", "apple.png"), product("2", "")));
        // Binding one holder first to a product with a photo and then to one without imitates a
        // recycled row. The asserts check that the second bind hides the progress bar and sets
        // ic_no_image itself.
        Product_Adapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.progressbar.getVisibility());
        assertEquals(R.drawable.ic_no_image, shadowOf(row.product_icon.getDrawable()).getCreatedFromResId());
    }

    private static ProductDataModel product(String id, String photo) {
        // Only the id, name and photo differ between the products this builds.
        return new ProductDataModel(id, "Item " + id, "10", "1", photo, "1", "", "", "", "1");
    }

    @Test
    public void searchNarrowsTheProductsByName() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.search);
        ProductListActivity list = open(ProductListActivity.class, shadowOf(home).getNextStartedActivity());
        loaded(list);
        assertEquals(6, count(list, R.id.product_view));
        // Typing "AN" leaves one of the six products, and clearing the field shows all six again.
        type(list, R.id.editText_search, "AN");
        assertEquals(1, count(list, R.id.product_view));
        type(list, R.id.editText_search, "");
        assertEquals(6, count(list, R.id.product_view));
    }

    @Test
    public void logoutBlanksTheSessionAndReturnsToSignIn() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_logout);
        // Logout asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(home::isFinishing);
        // Logout leaves the user id empty and the cart count at "0", and starts LoginActivity.
        assertEquals("", preference.getUserid());
        assertEquals("0", preference.getCartcount());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheRetryButtonLoadsTheHome() throws Exception {
        // Offline, the screen shows its no-internet panel and sets no adapter, hence -1, until
        // retry loads the home.
        offline();
        HomeActivity home = open(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_nointernet).getVisibility());
        assertEquals(-1, count(home, R.id.category));
        click(home, R.id.button_retry);
        loaded(home);
        assertEquals(View.GONE, home.findViewById(R.id.include_nointernet).getVisibility());
        assertEquals(3, count(home, R.id.category));
    }
}
