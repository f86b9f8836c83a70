package ru.cysator.GypsyDivination;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * An AlertDialog.Builder whose title, with a divider line under it, comes from its own layout, so
 * that the colours of both can be set.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

    private TextView title;
    private View divider;

    public QustomDialogBuilder(Context context) {
        super(context);
        View customTitle = View.inflate(context, R.layout.qustom_dialog_title, null);
        title = (TextView) customTitle.findViewById(R.id.alertTitle);
        divider = customTitle.findViewById(R.id.titleDivider);
        setCustomTitle(customTitle);
    }

    @Override
    public QustomDialogBuilder setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public QustomDialogBuilder setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public QustomDialogBuilder setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }
}
