/*
 * Binds a caller-owned list of PatternElement entries (duration, color, flash) to cards in a
 * RecyclerView, one card per element, numbered from 1. Each card edits its element in place: a
 * slider sets the duration, a color dialog sets the color, and a checkbox sets the flash flag. Its
 * buttons insert a colored or pause element after the card, or delete it. A pause is an element
 * whose color equals Color.rgb(0, 0, 0). Inserts and removals go through addElement and removeAt,
 * which update the list and then notify the RecyclerView so that cards rebind with their new
 * positions.
 */
package com.daldador.brightpolicelights;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.daldador.brightpolicelights.colorpicker.ColorPickerView;
import com.daldador.brightpolicelights.colorpicker.OnColorSelectedListener;
import com.daldador.brightpolicelights.colorpicker.builder.ColorPickerClickListener;
import com.daldador.brightpolicelights.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    private Context context;
    /**
     * Serves as the Snackbar anchor in removeAt and as the view scrolled to after an insert.
     */
    private RecyclerView recyclerView;
    /**
     * The constructor stores the caller's list reference, so every edit, insert and removal made
     * here changes that same list.
     */
    ArrayList<PatternElement> elements;

    public CardAdapter(ArrayList<PatternElement> elements, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.elements = elements;
        this.recyclerView = recyclerView;
    }

    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_card_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Writes straight into the element and notifies nothing; the color dialog repaints the button
     * itself.
     */
    private void setColor(int pos, int color) {
        elements.get(pos).setColor(color);
    }

    /**
     * The slider supplies whole milliseconds as doubles, and the int cast truncates them, so 250.0
     * becomes 250.
     */
    private void setDuration(int pos, double duration) {
        elements.get(pos).setDuration((int) duration);
    }

    /**
     * With fewer than two elements it only shows a warning, so this path never empties the list.
     * The range notification rebinds every card from the removed index on. Their click listeners
     * hold bound positions and their number labels would otherwise be stale; for example, after
     * removing index 1 of 4, the old index 2 is relabelled "2.".
     */
    public void removeAt(int position) {
        if (elements.size() < 2) {
            Snackbar.make(recyclerView, context.getResources().getString(R.string.remove_last_warning), Snackbar.LENGTH_SHORT).show();
        } else {
            elements.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, elements.size());
            notifyItemChanged(elements.size()-1);
        }
    }

    /**
     * Notifies from the insert point onward so that later cards are renumbered and rebound with
     * shifted positions, then scrolls the new card into view.
     */
    public void addElement(int position, PatternElement pe) {
        elements.add(position, pe);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, elements.size());
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onBindViewHolder(final CardAdapter.ViewHolder holder, final int position) {
        holder.btnColor.setColor(elements.get(position).getColor());
        // Labels are seconds, and values are the same durations in milliseconds, matched by index;
        // label "1.5" pairs with 1500.0.
        String[] labels = {"0.05", "0.1", "0.15", "0.2", "0.25", "0.3", "0.35", "0.4", "0.45",
                "0.5", "0.55", "0.6", "0.65", "0.7", "0.75", "0.8", "0.85", "0.9", "0.95", "1",
                "1.5", "2", "2.5", "3"};
        holder.csTime.setLabels(labels);
        final Double[] values = { 50.0, 100.0, 150.0, 200.0, 250.0, 300.0, 350.0, 400.0, 450.0, 500.0,
                550.0, 600.0, 650.0, 700.0, 750.0, 800.0, 850.0, 900.0, 950.0, 1000.0,
                1500.0, 2000.0, 2500.0, 3000.0 };
        holder.csTime.setValues(values);

        // slider index matching the element's duration, first one if none matches
        int durationIndex = 0;
        for (int i = 0; i < values.length; i++) {
            // An int duration compared with a double; a stored duration of 120 ms matches nothing,
            // so the slider shows 0.05.
            if (elements.get(position).getDuration() == values[i].doubleValue()) {
                durationIndex = i; break;
            }
        }
        holder.csTime.setSelection(durationIndex);

        // Maps the chosen index back to milliseconds, e.g. index 20 stores 1500.
        holder.csTime.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(final int selection) {
                setDuration(position, values[selection]);
            }
        });

        // On ACTION_DOWN this button clears the slider's pressed state, as do the next three
        // buttons. Returning false lets the touch continue to the click listeners below.
        holder.btnAddColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View buttonView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.csTime.setPressed(false);
                }
                return false;
            }
        });

        holder.btnDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View buttonView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.csTime.setPressed(false);
                }
                return false;
            }
        });

        holder.btnAddPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View buttonView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.csTime.setPressed(false);
                }
                return false;
            }
        });

        holder.btnColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View buttonView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.csTime.setPressed(false);
                }
                return false;
            }
        });

        // The card number is the position plus one, so index 0 shows "1.".
        holder.tvNumber.setText((position + 1) + ".");
        // The new listener is attached before setChecked. On a recycled holder, the checked change
        // therefore writes to this element, not to the element the holder showed before.
        holder.cbFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                elements.get(position).setFlash(isChecked);
            }
        });
        holder.cbFlash.setChecked(elements.get(position).isFlash());

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAt(position);
            }
        });

        holder.btnAddColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses once the list holds 100 elements, capping the pattern at 100.
                if (elements.size() > 99) {
                    Snackbar.make(holder.btnAddColor, "More than 100 elements not allowed.", Snackbar.LENGTH_SHORT).show();
                } else {
                    int dur = 50;
                    int col = Color.RED;
                    boolean fl = false;
                    if (position > 0) {
                        // copy the nearest preceding non-pause element
                        int i = position;
                        // Walks back from this card past pauses, but never below index 0. If cards
                        // 3 and 2 are pauses and card 1 is red at 200 ms, clicking on card 3
                        // copies red, 200 ms and card 1's flash flag.
                        while (i > 0 && elements.get(i).getColor() == Color.rgb(0, 0, 0)) {
                            i--;
                        }

                        PatternElement el = elements.get(i);
                        dur = el.getDuration();
                        col = el.getColor();
                        fl = el.isFlash();

                    } else if (position == 0) {
                        if (elements.get(0).getColor() != Color.rgb(0, 0, 0)) {
                            PatternElement el = elements.get(0);
                            dur = el.getDuration();
                            col = el.getColor();
                            fl = el.isFlash();
                        }
                    }
                    // The new element goes directly after the clicked card.
                    addElement(position + 1, new PatternElement(dur, col, fl));
                }

            }
        });

        holder.btnAddPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (elements.size() > 99) {
                    Snackbar.make(holder.btnAddPause, "More than 100 elements not allowed.", Snackbar.LENGTH_SHORT).show();
                } else {
                    int dur = 50;
                    int col = Color.RED;
                    boolean fl = false;
                    if (position > 0) {
                        // take duration and flash from the nearest preceding pause
                        int i = position;
                        // Walks back to the nearest pause, stopping at index 0. The color is then
                        // forced to black, so the new element is a pause whatever it copied. If no
                        // earlier pause exists, the duration and flash come from element 0.
                        while (i > 0 && elements.get(i).getColor() != Color.rgb(0, 0, 0)) {
                            i--;
                        }

                        PatternElement el = elements.get(i);
                        dur = el.getDuration();
                        col = Color.rgb(0, 0, 0);
                        fl = el.isFlash();

                    } else if (position == 0) {
                        // At the first card, the duration and flash come from element 0 whatever
                        // its color.
                        dur = elements.get(0).getDuration();
                        col = Color.rgb(0, 0, 0);
                        fl = elements.get(0).isFlash();
                    }
                    addElement(position + 1, new PatternElement(dur, col, fl));
                }
            }
        });

        holder.btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Opens the dialog at the element's current color. Only the positive button stores
                // the pick, on both the button and the element. The live-selection callback and
                // the negative button do nothing, so cancelling leaves the element unchanged.
                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(context.getResources().getString(R.string.choose_a_color))
                        .initialColor(elements.get(position).getColor())
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(8)
                        .lightnessSliderOnly()
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton(context.getResources().getString(R.string.ok), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                holder.btnColor.setColor(selectedColor);
                                setColor(position, selectedColor);
                                if (allColors != null) {
                                    for (Integer color : allColors) {

                                    }
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per list element; the list is never empty through removeAt.
        return elements.size();
    }

    /**
     * Looks up a card's views once, when it is inflated, so rebinding only reassigns values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleButton btnColor;
        public Button btnAddColor;
        public Button btnAddPause;
        public Button btnDelete;
        public LinearLayout container;
        public TextView tvNumber;
        public CheckBox cbFlash;
        public DiscreteSlider csTime;
        private boolean pressed;

        public boolean isPressed() {
            return pressed;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        /**
         * The IDs come from recycler_view_card_item. Each cast assumes the layout uses the
         * matching view class, otherwise construction throws a ClassCastException.
         */
        public ViewHolder(View view) {
            super(view);
            csTime = (DiscreteSlider) view.findViewById(R.id.csTime);
            btnColor = (CircleButton) view.findViewById(R.id.btnColor);
            btnAddColor = (Button) view.findViewById(R.id.btnAddColor);
            btnAddPause = (Button) view.findViewById(R.id.btnAddPause);
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            container = (LinearLayout) view.findViewById(R.id.container);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            cbFlash = (CheckBox) view.findViewById(R.id.cbFlash);
        }
    }
}
