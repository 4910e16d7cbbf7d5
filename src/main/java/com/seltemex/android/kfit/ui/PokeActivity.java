/*
 * Composes and sends a poke to one user. onCreate reads the target, the poke kind and the message
 * parts from intent extras, fills an editable message and starts loading stickers. Tapping a
 * sticker records it in selectedSticker and previews it. sendPoke then builds a JSON body from
 * pokedUser, pokeTypeId, the current message text and the selected sticker, posts it, and closes
 * the screen on success.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.StickerAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.JSONTags;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.NotificationType;
import com.seltemex.android.kfit.bean.PokeMessageType;
import com.seltemex.android.kfit.bean.Sticker;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style screen that pokes a user about a challenge or contest: a message built from
 * "poke_message_type" with the user's first name and "poke_message_label", plus a chosen sticker.
 * The poked user reaches the server as toId, the kind of poke as typeId.
 */
public class PokeActivity extends BaseActivity implements StickerAdapter.OnStickerClickListener {

    private static final String TAG = PokeActivity.class.getSimpleName();

    /**
     * What the poke is about; the id is the push notification type the poked user receives.
     */
    public enum PokeTypeId {
        /**
         * Each constant takes its id from the matching NotificationType, so getId returns that
         * notification value, which is sent as the type id.
         */
        CHALLENGE(NotificationType.POKE_CHALLENGE.getValue()),
        CONTEST(NotificationType.POKE_CONTEST.getValue());

        private int id;

        PokeTypeId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private User pokedUser;
    private PokeTypeId pokeTypeId;
    private Sticker selectedSticker;
    /**
     * This is the same list object the adapter was built with. It is cleared and refilled but
     * never replaced, so notifyDataSetChanged is enough to show new data.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private StickerAdapter stickerAdapter;
    private NetworkImageView selectedStickerView;
    private EditText pokeMessage;
    private ProgressBar progress;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poke);

        String title = getIntent().getStringExtra("title");
        String label = getIntent().getStringExtra("poke_message_label");
        PokeMessageType pokeMessageType = (PokeMessageType) getIntent().getSerializableExtra("poke_message_type");
        pokedUser = (User) getIntent().getSerializableExtra("poke_poked_user");
        // The caller must supply poke_message_type, poke_poked_user and poke_type_id, which
        // onCreate and sendPoke dereference directly.
        pokeTypeId = (PokeTypeId) getIntent().getSerializableExtra("poke_type_id");

        ((TextView) findViewById(R.id.poke_title)).setText(title);
        setTitle(title);
        pokeMessage = (EditText) findViewById(R.id.poke_message);
        // The type's name serves as the format pattern: its first placeholder gets the poked
        // user's first name and the second gets the label. The result is only a starting text that
        // the user may edit before sending.
        pokeMessage.setText(String.format(pokeMessageType.getName(), pokedUser.getFirstName(), label));
        selectedStickerView = (NetworkImageView) findViewById(R.id.selected_sticker);
        progress = (ProgressBar) findViewById(R.id.poke_progress);

        RecyclerView stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The activity is passed as both context and click listener, so sticker taps arrive in
        // onStickerClick.
        stickerAdapter = new StickerAdapter(stickers, this, this);
        stickerList.setAdapter(stickerAdapter);

        findViewById(R.id.poke_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = (Button) findViewById(R.id.poke_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPoke();
            }
        });

        fetchStickers();
    }

    @Override
    public void onStickerClick(Sticker sticker, int position) {
        selectedSticker = sticker;
        // The preview loads the address passed through Methods.getUrl, while sendPoke sends the
        // sticker's raw getImageUrl value.
        selectedStickerView.setImageUrl(Methods.getUrl(sticker.getImageUrl()), VolleyAppController.getInstance(this).getImageLoader());
    }

    private void fetchStickers() {
        new ApiExecutor<Sticker[]>(this, new ResponseListener<Sticker[]>() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Sticker[] response) {
                progress.setVisibility(View.GONE);
                stickers.clear();
                if (response != null) {
                    // A null response leaves the sticker list empty rather than failing.
                    stickers.addAll(Arrays.asList(response));
                }
                stickerAdapter.notifyDataSetChanged();
                stickerAdapter.setFirstItemSelected();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                progress.setVisibility(View.GONE);
                // A failed sticker load is only logged; the user can still send a poke without a
                // sticker.
                Logger.d(TAG, "" + message);
            }
        }, Request.Method.GET, "https://api.wellness.example/v1/poke/stickers", RequestType.GSONREQUEST, Sticker[].class).execute();
    }

    private void sendPoke() {
        JSONObject payload = new JSONObject();
        try {
            payload.put(JSONTags.TAG_POKE_TO_ID, pokedUser.getUserId());
            payload.put(JSONTags.TAG_POKE_TYPE_ID, pokeTypeId.getId());
            payload.put(JSONTags.TAG_POKE_HEADER_TEXT_2, pokeMessage.getText().toString());
            // Without a sticker, the image field is left out of the body entirely rather than sent
            // as null.
            if (selectedSticker != null) {
                payload.put(JSONTags.TAG_POKE_IMAGE_URL, selectedSticker.getImageUrl());
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        new ApiExecutor<IdName>(this, new ResponseListener<IdName>() {
            @Override
            public void onStart() {
                // Disabling send in onStart blocks a second poke while one is in flight; only the
                // error path enables it again.
                sendButton.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(IdName response) {
                progress.setVisibility(View.GONE);
                Toast.makeText(PokeActivity.this, R.string.screen_poke_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                progress.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                Toast.makeText(PokeActivity.this, "" + message, Toast.LENGTH_LONG).show();
            }
        }, Request.Method.POST, "https://api.wellness.example/v1/poke", RequestType.JSONREQUEST, payload.toString(), IdName.class).execute();
    }
}
