/*
 * Shows a row of day toggle buttons plus an "all days" checkbox, and keeps a Boolean list in step
 * with the toggles by child order. initialState wires the checkbox, sets it from the list and
 * loads the toggles. A toggle change copies every button state back into the list and switches to
 * all-days mode when all are on; checking the box sets every entry true and hides the row. The
 * list must hold at least as many entries as the row has toggles, and the list constructor or
 * setWeekDaysValues must run before any listener exists.
 */
package br.ind.scenario.embrace2.cat.factory.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekDaysView extends ConstraintLayout {

    private CheckBox checkBox;
    private LinearLayout linearLayoutWeekdays;
    private HorizontalScrollView scrollViewWeekdays;
    /**
     * One flag per toggle button, indexed by the button's position inside linearLayoutWeekdays.
     */
    private List<Boolean> weekDaysValues;

    public WeekDaysView(@NonNull Context context) {
        super(context);
        weekDaysValues = new ArrayList<>();
        init(context);
    }

    public WeekDaysView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        weekDaysValues = new ArrayList<>();
        init(context);
    }

    public WeekDaysView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        weekDaysValues = new ArrayList<>();
        init(context);
    }

    /**
     * Copies the given flags, so later edits here do not reach the caller's list; initialState
     * needs the views found by init, hence the order.
     */
    public WeekDaysView(@NonNull Context context, List<Boolean> weekDays) {
        super(context);
        weekDaysValues = new ArrayList<>();
        weekDaysValues.addAll(weekDays);
        init(context);
        initialState();
    }

    private void init(Context context){
        inflate(context, R.layout.cat_weekdays_view, this);
        checkBox = findViewById(R.id.checkBoxWeekdays);
        scrollViewWeekdays = findViewById(R.id.scrollViewWeekdays);
        linearLayoutWeekdays =  findViewById(R.id.linearLayoutWeekDays);
    }

    /**
     * Keeps the caller's list itself, so later toggles write into it, then rebuilds the listeners
     * and button states from it.
     */
    public void setWeekDaysValues(List<Boolean> weekDaysValues) {
        this.weekDaysValues = weekDaysValues;
        initialState();
    }

    private void initialState(){
        // Reads the checkbox after the click has toggled it; a checked box means every day.
        checkBox.setOnClickListener(v -> {
            boolean enable = checkBox.isChecked();

            scrollViewWeekdays.setVisibility(enable ? View.GONE : View.VISIBLE);

            if(enable){
                // Only the list changes here; the toggle buttons keep their states while the row
                // is hidden.
                for(int i = 0; i < weekDaysValues.size(); i++) weekDaysValues.set(i, true);
            }else{
                // Unchecking re-reads the toggles so the list matches them again, e.g. only the
                // second and sixth buttons on yield true at indexes 1 and 5 only.
                refreshListButtonStates(linearLayoutWeekdays);
            }
        });

        // An empty list also counts as all days, so the box then starts checked and the row
        // hidden.
        boolean isAllDays = isAllDaysMode();
        checkBox.setChecked(isAllDays);
        scrollViewWeekdays.setVisibility(isAllDays ? View.GONE : View.VISIBLE);

        loadButtonStates(linearLayoutWeekdays, scrollViewWeekdays, checkBox);
    }

    private void loadButtonStates(LinearLayout linearLayoutWeekdays, HorizontalScrollView scrollViewWeekdays, CheckBox checkBoxWeekdays){
        // One listener is shared by every toggle; after any change the whole list is rebuilt from
        // the buttons, not just the changed index.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, enable) -> {
            refreshListButtonStates(linearLayoutWeekdays);
            if(isAllDaysMode()){
                scrollViewWeekdays.setVisibility(View.GONE);
                checkBoxWeekdays.setChecked(true);
            }
        };

        for(int i = 0; i < linearLayoutWeekdays.getChildCount(); i++){
            // Every child of the row must be a ToggleButton, or this cast throws.
            ToggleButton toggleButton = (ToggleButton) linearLayoutWeekdays.getChildAt(i);
            // Detaching the listener first stops the programmatic setChecked from firing it and
            // overwriting the list while it is still being loaded.
            toggleButton.setOnCheckedChangeListener(null);
            toggleButton.setChecked(weekDaysValues.get(i));
            toggleButton.setOnCheckedChangeListener(listener);
        }
    }

    private void refreshListButtonStates(LinearLayout linearLayoutWeekdays){
        for(int i = 0; i < linearLayoutWeekdays.getChildCount(); i++){
            ToggleButton toggleButton = (ToggleButton) linearLayoutWeekdays.getChildAt(i);
            weekDaysValues.set(i, toggleButton.isChecked());
        }
    }

    /**
     * Also true for an empty list, since no entry is false.
     */
    public boolean isAllDaysMode(){
        for(boolean weeDay : weekDaysValues){
            if(!weeDay) return false;
        }
        return true;
    }

    /**
     * Also true for an empty list, since no entry is true.
     */
    public boolean isEmpty(){
        for(boolean weeDay : weekDaysValues){
            if(weeDay) return false;
        }
        return true;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Boolean> getWeekDaysValues(){
        return weekDaysValues;
    }
}
