/*
 * Collapsible tip banner that inflates its own layout, then wires a close button that collapses it
 * and an expand button that expands it. Expanded shows the message and a coloured background;
 * collapsed shows only the expand button on a transparent background. The state is saved in a
 * private shared-preferences file under the key given by the tip_tag_pref_state attribute or
 * setTagPreferenceShowHide. Without a key, the tip always starts expanded and no state is saved.
 */
package solrilix.bsg.essenceguikit.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import solrilix.bsg.workinghours4b.R;

public class TipsView extends LinearLayout {

    //region Attributes
    private ImageButton closeButton;
    private ImageButton expandButton;
    private TextView messageView;
    /**
     * Null means the state is neither read nor written, and getTipState reports expanded.
     */
    private String tagPreferenceKey;
    private SharedPreferences preferences;
    private int tipBackgroundColor;
    //endregion

    //region Constructors
    public TipsView(Context context) {
        super(context);

        setupComponents(null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupComponents(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupComponents(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setupComponents(attrs);
    }
    //endregion

    //region Private methods
    private void inflateLayout() {
        // Using this view as the root attaches the inflated children to it, so findViews can only
        // run after this.
        LayoutInflater.from(getContext()).inflate(R.layout.tips_view, this);
    }

    private void refreshTipState() {
        setTipState(getTipState());
    }
    //endregion

    //region Protected methods
    @SuppressWarnings("WeakerAccess")
    protected void showCollapsed() {
        closeButton.setVisibility(GONE);
        expandButton.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressWarnings("WeakerAccess")
    protected void showExpanded() {
        closeButton.setVisibility(VISIBLE);
        expandButton.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        setBackgroundColor(tipBackgroundColor);
    }
    //endregion

    //region Private methods
    private void findViews() {
        closeButton = findViewById(R.id.img_btn_close_tip_tv);
        expandButton = findViewById(R.id.img_btn_info_expand_tv);
        messageView = findViewById(R.id.lbl_tips_message_tv);
    }

    private boolean getPrefTipState() {
        // Defaults to true, so a tip whose key was never written starts expanded.
        return preferences.getBoolean(tagPreferenceKey, true);
    }

    private void setPrefTipState(boolean isExpanded) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(tagPreferenceKey, isExpanded);
        // apply() writes asynchronously without blocking the UI thread.
        editor.apply();
    }

    private void setupAttributes(AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TipView);
            String text = typedArray.getString(R.styleable.TipView_tip_message);
            // A missing message attribute yields empty text rather than null.
            if(text == null)
                text = "";

            messageView.setText(text);
            tagPreferenceKey = typedArray.getString(R.styleable.TipView_tip_tag_pref_state);

            typedArray.recycle();
        }
    }

    /**
     * The order matters: inflate before finding views, find views before setupAttributes sets the
     * message, and refresh last because it needs both the buttons and the key.
     */
    private void setupComponents(AttributeSet attrs){
        inflateLayout();

        setBackgroundColor(Color.TRANSPARENT);

        preferences = getContext().getSharedPreferences("BaseLibGeneralPreferences", Context.MODE_PRIVATE);

        tipBackgroundColor = getContext().getResources().getColor(R.color.tips_bg_color);

        findViews();
        setupAttributes(attrs);

        closeButton.setOnClickListener(v -> TipsView.this.setTipState(false));

        expandButton.setOnClickListener(v -> TipsView.this.setTipState(true));

        refreshTipState();
    }
    //endregion

    //region Public methods
    public String getTagPreferenceShowHide() {
        return tagPreferenceKey;
    }

    public String getTipMessage() {
        return messageView.getText().toString();
    }

    public boolean getTipState() {
        // A null key always counts as expanded; otherwise the stored flag decides.
        return tagPreferenceKey == null || getPrefTipState();
    }

    public void setTagPreferenceShowHide(String tagPreferenceKey) {
        this.tagPreferenceKey = tagPreferenceKey;
        // Re-reads the state under the new key and applies it, so switching keys can immediately
        // expand or collapse the tip.
        refreshTipState();
    }

    public void setTipMessage(String tipMessage) {
        messageView.setText(tipMessage);
    }

    public void setTipState(boolean isExpanded) {
        if (isExpanded) {
            showExpanded();
        } else {
            showCollapsed();
        }

        // The visible change always happens; it is only remembered when a key is set.
        if (tagPreferenceKey != null) {
            setPrefTipState(isExpanded);
        }
    }
    //endregion
}
