/*
 * Lets the user enter a duration as a whole number of minutes, kept in the hour and minute fields
 * of the Calendar held by TimeInMinutesValues. The constructor that takes a TimeInMinutes and
 * values stores both before calling init, so init can fill the label and the field; the other
 * constructors only inflate the layout. getTimeInMinutesValues writes the typed number back into
 * that Calendar before returning it, and isValid checks that the text is a positive integer.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.models.components.TimeInMinutes;

import java.util.Calendar;

/**
 * Componente para o usuário informar tempo em minutos.
 */
public class TimeInMinutesView extends ConstraintLayout {

    private EditText etMinutes;
    private TimeInMinutesValues timeInMinutesValues;
    private TimeInMinutes timeInMinutes;

    public TimeInMinutesView(Context context) {
        super(context);
        init( context );
    }

    public TimeInMinutesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeInMinutesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context );
    }
    public TimeInMinutesView(Context context, TimeInMinutes timeInMinutes, TimeInMinutesValues timeInMinutesValues){
        super(context);
        this.timeInMinutesValues = timeInMinutesValues;
        this.timeInMinutes = timeInMinutes;
        init( context );
    }

    private void init(Context context){
        inflate( context, R.layout.cat_time_in_minutes_view, this );
        etMinutes = findViewById( R.id.etMinutes );
        TextView tvLabel = findViewById( R.id.tvLabel );
        // Views built without values or model stop here after inflation, leaving label and field
        // empty; the fields must be assigned before init because init runs inside the constructor.
        if( timeInMinutesValues == null ) return;
        if( timeInMinutes == null ) return;
        tvLabel.setText( timeInMinutes.getLabel() );
        setMinutes( timeInMinutesValues.getTime() );
    }

    public TimeInMinutesValues getTimeInMinutesValues(){
        updatetMinutes();
        return timeInMinutesValues;
    }

    /**
     * Folds the hour of day into minutes, so 01:30 shows 30 + 60 = 90; date and seconds are
     * ignored.
     */
    private void setMinutes( Calendar calendar ){
        int hours = calendar.get( Calendar.HOUR_OF_DAY );
        int minutes = calendar.get( Calendar.MINUTE ) + (hours * 60);
        etMinutes.setText( String.valueOf(minutes) );
    }

    private void updatetMinutes(){
        if( timeInMinutesValues == null ) return;
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so this path
        // needs text that isValid accepts.
        int minutes = Integer.parseInt(etMinutes.getText().toString());
        Calendar time = timeInMinutesValues.getTime();
        // Clears hour and minute first, then sets MINUTE to the full count and lets the lenient
        // Calendar roll it into hours, so 90 becomes 01:30. The Calendar returned by getTime is
        // changed in place.
        time.set( Calendar.HOUR_OF_DAY, 0 );
        time.set( Calendar.MINUTE, 0 );
        time.set( Calendar.MINUTE, minutes );
    }

    public boolean isValid(){
        boolean result = false;
        try {
            // Only strictly positive integers pass; zero, negatives, empty or non-numeric text
            // give false.
            if( Integer.parseInt( etMinutes.getText().toString() ) > 0 ){
                result = true;
            }
        } catch (Throwable e){}
        return result;
    }

}
