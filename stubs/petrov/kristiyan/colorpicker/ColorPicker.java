// Stand-in for petrov.kristiyan.colorpicker.ColorPicker (kristiyanP colorpicker library, not served by the
// registry): a dialog that shows the colours it is given as buttons and hands the one tapped, with its
// position, to the OnFastChooseColorListener.
package petrov.kristiyan.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPicker {

    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    private final Context context;
    private OnFastChooseColorListener listener;
    /**
     * Starts empty, so show() without setColors gives an empty grid, whereas the library falls
     * back to its own default palette.
     */
    private int[] colors = new int[0];
    private int columns = 5;
    private String title;
    private int defaultColor;
    private boolean roundColorButton;
    private boolean disableDefaultButtons;
    private AlertDialog dialog;

    public ColorPicker(Context context) {
        this.context = context;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean roundButton) {
        this.roundColorButton = roundButton;
        return this;
    }

    public ColorPicker disableDefaultButtons(boolean disableDefaultButtons) {
        this.disableDefaultButtons = disableDefaultButtons;
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        return this;
    }

    public ColorPicker setColors(int... colorsList) {
        this.colors = colorsList;
        return this;
    }

    public ColorPicker setColumns(int c) {
        this.columns = c;
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(48 * density);
        int margin = Math.round(5 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(columns, 1));
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            final int color = colors[i];
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundColorButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(color);
            if (color == defaultColor) {
                shape.setStroke(Math.round(3 * density), Color.DKGRAY);
            }
            View button = new View(context);
            button.setBackground(shape);
            // Tapping only reports the colour and the dialog stays open until dismissDialog or a
            // cancel, whereas the library dismisses its dialog after calling the listener.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.setOnFastChooseColorListener(position, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(button, params);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(grid)
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        if (!disableDefaultButtons) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
