/*
 * Shows the cart's item count and total passed in the Intent and posts the order with the typed
 * address. The address must be non-blank and a network must be reported before anything is sent.
 * The progress panel goes up before the post, and CommonActivity.post hides it whatever the
 * outcome.
 */
package com.belnenia.grocerysell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.Model.CartModel;
import com.belnenia.grocerysell.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout, opened by the cart with TOTAL and MODEL (request code 200): the number of items, the
 * total and a delivery address. Placing the order empties the cart, so on success the stored count
 * becomes "0" and MESSAGE "1" goes back, which closes the cart.
 */
public class CheckOutActivity extends AppCompatActivity {
    AppPreference appPreference;
    private EditText et_address;
    private RelativeLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        appPreference = new AppPreference(this);
        et_address = findViewById(R.id.editText_address);
        layout_progressbar = findViewById(R.id.layout_progressbar);
        // An unchecked cast of the serialized list. An Intent without MODEL gives null, and the
        // size call below would then throw.
        ArrayList<CartModel> cartModels = (ArrayList<CartModel>) getIntent().getSerializableExtra("MODEL");
        ((TextView) findViewById(R.id.text_title_name)).setText("Checkout");
        ((TextView) findViewById(R.id.text_item_count)).setText("Items : " + cartModels.size());
        ((TextView) findViewById(R.id.text_total)).setText("Total : Rs." + getIntent().getStringExtra("TOTAL") + "/-");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_confirm_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means an address of only spaces counts as empty and is refused with a
                // toast.
                if (et_address.getText().toString().trim().length() == 0) {
                    Toast.makeText(CheckOutActivity.this, "Please enter delivery address", Toast.LENGTH_SHORT).show();
                } else if (CommonActivity.isNetworkAvailable(CheckOutActivity.this)) {
                    // Shown before the post so the user sees progress; post's callbacks hide it on
                    // success, rejection and error alike.
                    layout_progressbar.setVisibility(View.VISIBLE);
                    PlaceOrder();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends only the user id and address; which items are ordered is left to the server, not taken
     * from the MODEL list.
     */
    private void PlaceOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("place_order", "1");
        params.put("user_id", appPreference.getUserid());
        // Trimmed again so the sent address matches the one checked, without surrounding spaces.
        params.put("address", et_address.getText().toString().trim());
        CommonActivity.post(this, params, layout_progressbar, new CommonActivity.OnSuccess() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Set to "0" locally, since placing the order empties the cart and this reply
                // carries no count.
                appPreference.setCartcount("0");
                Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_LONG).show();
                // The result is set before finish so the cart screen receives it on return.
                setResult(RESULT_OK, new Intent().putExtra("MESSAGE", "1"));
                finish();
            }
        });
    }
}
