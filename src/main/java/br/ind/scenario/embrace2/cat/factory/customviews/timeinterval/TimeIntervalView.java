/*
 * Shows a checkbox for any moment of the day plus start and end time fields, bound to a
 * TimeIntervalValues. init only inflates the layout and finds the views; initialState, run from
 * the values constructor or from setTimeIntervalValues, wires the checkbox to the everyTime flag
 * and hands the two fields with their Calendars to a PeriodManager. Checkbox changes are written
 * into the same object that getTimeIntervalValues returns.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.timeinterval;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.Period;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.PeriodEnum;
import br.ind.scenario.embrace2.componentes.time.TimeTextView;
import br.ind.scenario.embrace2.suporte.PeriodManager;

public class TimeIntervalView extends ConstraintLayout {

    private CheckBox checkBox;
    private TimeTextView txtStartTime;
    private TimeTextView txtEndTime;
    private LinearLayout linearLayoutTime;
    private TimeIntervalValues timeIntervalValues;


    public TimeIntervalView(Context context) {
        super(context);
        init( context );
    }

    public TimeIntervalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    public TimeIntervalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context );
    }

    /**
     * init must come before initialState, which uses the views that init finds.
     */
    public TimeIntervalView(Context context, TimeIntervalValues timeIntervalValues ){
        super(context);
        this.timeIntervalValues = timeIntervalValues;
        init( context );
        initialState();
    }

    /**
     * Nothing is bound here, so views built from XML stay inert until setTimeIntervalValues is
     * called.
     */
    private void init(Context context){
        inflate(context, R.layout.cat_time_interval_view, this );
        checkBox = findViewById( R.id.checkTodoMomento );
        txtStartTime = findViewById( R.id.txtStartTime );
        txtEndTime = findViewById( R.id.txtEndTime );
        linearLayoutTime = findViewById( R.id.timeLayout );
    }

    public void setTimeIntervalValues(TimeIntervalValues timeIntervalValues) {
        this.timeIntervalValues = timeIntervalValues;
        initialState();
    }

    private void initialState(){
        if( timeIntervalValues == null ) return;
        // The listener is registered before setChecked so the initial state can hide the time row
        // when everyTime is true; if the box already has the requested state, no callback fires
        // and the row keeps its current visibility.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if( timeIntervalValues != null)
                timeIntervalValues.setEveryTime( isChecked );
            linearLayoutTime.setVisibility( isChecked ? View.GONE : View.VISIBLE );
        });
        checkBox.setChecked( timeIntervalValues.isEveryTime() );
        // The start field is tagged DIA and the end field NOITE.
        Period startPeriod = new Period( PeriodEnum.DIA, timeIntervalValues.getStartTime() );
        Period endPeriod = new Period( PeriodEnum.NOITE, timeIntervalValues.getEndTime() );
        new PeriodManager( new Pair<>(txtStartTime, startPeriod), new Pair<>(txtEndTime, endPeriod), null );
    }

    public boolean isEveryTime(){
        // Returns false while no values are bound.
        return timeIntervalValues != null ? timeIntervalValues.isEveryTime() : false;
    }

    public TimeIntervalValues getTimeIntervalValues() {
        return timeIntervalValues;
    }
}
