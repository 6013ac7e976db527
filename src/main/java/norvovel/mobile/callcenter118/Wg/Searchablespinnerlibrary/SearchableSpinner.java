/*
 * A Spinner in dialog mode whose tap is intercepted to show a search dialog instead of the
 * platform list. The dialog holds a search field over a ListView. Every text change reruns filter,
 * which rebuilds the shown rows and a parallel list of adapter positions, and a row tap turns its
 * row index back into an adapter position for setSelection. The title and positive button text are
 * read when a dialog is built, so they must be set before the tap. Without an Activity or an
 * adapter the platform dialog is used.
 */
package norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary;

import norvovel.mobile.callcenter118.Wg.Fonts.AppFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner whose tap opens a dialog with a search box over the adapter's items. Picking an item
 * calls setSelection, so onItemSelected fires as with a normal Spinner.
 *
 * It extends the platform Spinner in dialog mode: that mode has no drop-down and no drag-to-open
 * handling, so the search dialog is the only list the user ever sees.
 */
public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButtonText;
    /**
     * Kept so a second tap while the dialog shows does not open another one.
     */
    private AlertDialog dialog;

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, MODE_DIALOG);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButtonText = text;
    }

    @Override
    public boolean performClick() {
        Activity activity = findActivity();
        // Without an Activity to host the search dialog, or items to show, the platform dialog
        // handles the tap.
        if (activity == null || getAdapter() == null) {
            return super.performClick();
        }
        if (dialog == null || !dialog.isShowing()) {
            showSearchDialog(activity);
        }
        return true;
    }

    private void showSearchDialog(Activity activity) {
        final SpinnerAdapter source = getAdapter();
        // Each index is a row of the shown list, and its value is the position of that item in the
        // spinner's adapter.
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> shown = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                AppFont.apply((TextView) row);
                return row;
            }
        };

        // 16 dp in pixels, e.g. 32 at density 2, which gives 16 px of top padding.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);

        EditTextFont search = new EditTextFont(activity);
        search.setSingleLine(true);
        search.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        content.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(activity);
        list.setAdapter(shown);
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Every text contains the empty string, so the first pass shows all items and maps row i
        // to position i.
        filter(source, "", shown, shownPositions);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(source, s.toString(), shown, shownPositions);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with items red, green, blue and the query bl, the only row is blue, so
                // row 0 selects adapter position 2.
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });

        // A null positive-button listener leaves that button to only close the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveButtonText, null)
                .create();
        dialog.show();
    }

    /** Shows the items whose text contains the query; shownPositions maps each row to its adapter position. */
    private static void filter(SpinnerAdapter source, String query, ArrayAdapter<String> shown, List<Integer> shownPositions) {
        String needle = query.trim().toLowerCase();
        List<String> rows = new ArrayList<>();
        shownPositions.clear();
        for (int i = 0; i < source.getCount(); i++) {
            Object item = source.getItem(i);
            // A null item becomes the empty string, so it is shown only while the query is blank.
            String text = item == null ? "" : item.toString();
            if (text.toLowerCase().contains(needle)) {
                rows.add(text);
                shownPositions.add(i);
            }
        }
        // The rows and the position list are rebuilt in the same loop, so they keep the same
        // length and order.
        shown.clear();
        shown.addAll(rows);
    }

    // Inside a dialog getContext() is a theme wrapper around the Activity, so unwrap until it is found.
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // The loop stops at the first context that is not a wrapper; reaching it without an
            // Activity gives null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
