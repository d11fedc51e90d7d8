// Small working replacement of the SearchLiveo library (br.com.liveo:searchliveo), which no
// registry serves here: a search bar, an EditText and a close button built in code.
package br.com.liveo.searchliveo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Hidden until show(). Text typed into it reaches the activity's changedSearch once it has been
 * left alone for the search delay; closing hides the bar, clears the text and tells the
 * OnHideSearchListener.
 */
public class SearchLiveo extends LinearLayout {

    public interface OnSearchListener {
        void changedSearch(CharSequence text);
    }

    public interface OnHideSearchListener {
        void hideSearch();
    }

    private final EditText editText;
    private final ImageButton closeButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSearchListener searchListener;
    private OnHideSearchListener hideListener;
    // By default text shorter than this is not handed on.
    private int minToSearch = 3;
    private int delay;

    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            if (searchListener != null) {
                searchListener.changedSearch(editText.getText().toString());
            }
        }
    };

    public SearchLiveo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        editText = new EditText(context);
        editText.setHint("Search");
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("Close");
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
    }

    /**
     * The activity is the listener that changedSearch is called on.
     */
    public SearchLiveo with(Activity activity) {
        searchListener = (OnSearchListener) activity;
        return this;
    }

    /**
     * This bar has no voice button, so there is nothing to hide.
     */
    public SearchLiveo hideVoice() {
        return this;
    }

    /**
     * Every change is handed on, the empty text included.
     */
    public SearchLiveo removeMinToSearch() {
        minToSearch = 0;
        return this;
    }

    public SearchLiveo searchDelay(int ms) {
        delay = ms;
        return this;
    }

    public SearchLiveo hideSearch(OnHideSearchListener listener) {
        hideListener = listener;
        return this;
    }

    /**
     * Wires the text field and the close button. Each change restarts the delay, so only the
     * text left after the last keystroke is searched for.
     */
    public void build() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(search);
                if (s.length() >= minToSearch) {
                    handler.postDelayed(search, delay);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isActive() {
        return getVisibility() == VISIBLE;
    }

    public String queryText() {
        return editText.getText().toString();
    }

    /**
     * The cleared text goes on to changedSearch after the delay like any other change, so a list
     * the search had narrowed is shown whole again.
     */
    private void close() {
        setVisibility(GONE);
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (hideListener != null) {
            hideListener.hideSearch();
        }
    }
}
