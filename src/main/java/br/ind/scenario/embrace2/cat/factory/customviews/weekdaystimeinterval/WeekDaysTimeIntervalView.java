package br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.WeekDaysView;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalView;
import br.ind.scenario.embrace2.cat.models.components.WeekDaysTimeInterval;

/**
 * Uma composicao do dia da semana (domingo, segunda...) + um timeinterval (periodo do dia, ex: 01:40 - 12:09) para poder
 * pegar um valor do usuario.
 */
public class WeekDaysTimeIntervalView extends ConstraintLayout {

    private WeekDaysView weekDaysView;
    private TimeIntervalView timeIntervalView;
    private WeekDaysTimeIntervalValues weekDaysTimeIntervalValues;
    private WeekDaysTimeInterval weekDaysTimeInterval;

    public WeekDaysTimeIntervalView(Context context) {
        super(context);
        init(context);
    }

    public WeekDaysTimeIntervalView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    public WeekDaysTimeIntervalView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context );
    }

    /**
     * Both fields are set before init because init reads them.
     */
    public WeekDaysTimeIntervalView(Context context, WeekDaysTimeInterval weekDaysTimeInterval, WeekDaysTimeIntervalValues weekDaysTimeIntervalValues ){
        super( context );
        this.weekDaysTimeInterval = weekDaysTimeInterval;
        this.weekDaysTimeIntervalValues = weekDaysTimeIntervalValues;
        init( context );
    }

    private void init(Context context){
        inflate( context, R.layout.cat_week_days_time_interval_view, this );
        weekDaysView = findViewById( R.id.weekDays );
        timeIntervalView = findViewById( R.id.timeInterval );
        TextView timeIntervalLabel = findViewById( R.id.timeIntervalLabel );
        // The "justified" property is only available for SDK >= 26.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            timeIntervalLabel.setJustificationMode( LineBreaker.JUSTIFICATION_MODE_INTER_WORD );
        // Without values nothing more is filled, not even the label, even when the model is
        // present.
        if( weekDaysTimeIntervalValues == null ) return;
        weekDaysView.setWeekDaysValues( weekDaysTimeIntervalValues.getWeekDays() );
        // Hands the child views the same values objects, so edits made there show up in
        // getWeekDaysTimeIntervalValues.
        timeIntervalView.setTimeIntervalValues( weekDaysTimeIntervalValues.getTimeIntervalValues() );
        if( weekDaysTimeInterval == null ) return;
        timeIntervalLabel.setText( weekDaysTimeInterval.getLabel() );
    }

    /**
     * Consulta o {@link WeekDaysView} e o {@link TimeIntervalView} para saber se todos os dias foram
     * selecionados e se vale para qualquer momento do dia, e informa para qual sessao deve ir.
     * @return identificador da sessao <b>para onde ele deve ir</b>, caso algo de errado retorna null.
     */
    @Nullable
    public Integer getNextSection(){
        // Null when built without the model or the values, which includes every XML constructor.
        if( weekDaysTimeInterval == null ) return null;
        if( weekDaysTimeIntervalValues == null ) return null;
        // Se for aplicado para TODOS os dias e em qualquer momento do dia.
        return weekDaysView.isAllDaysMode() && timeIntervalView.isEveryTime() ?
                weekDaysTimeInterval.getNextSectionWithoutPeriod() : weekDaysTimeInterval.getNextSectionWithPeriod();
    }

    public WeekDaysTimeIntervalValues getWeekDaysTimeIntervalValues(){
        return  weekDaysTimeIntervalValues;
    }

    /**
     * True when values are missing, the day list is empty or no day is ticked. The time interval
     * is not consulted.
     */
    public boolean isEmpty() {
        if( weekDaysTimeIntervalValues == null ) return true;
        for( boolean value : weekDaysTimeIntervalValues.getWeekDays() )
            if( value ) return false;
        return true;
    }

    /**
     * False when the nested view received no values.
     */
    public boolean isEveryTime(){
        return timeIntervalView.isEveryTime();
    }

    public boolean isEveryDay(){
        return weekDaysView.isAllDaysMode();
    }

}
