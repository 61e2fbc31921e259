/*
 * Shows a TimePicker in a preference dialog. setData seeds lastHour and lastMinute from a date;
 * with terMinimaData, a date already past is replaced by now. The picker opens at that time, and
 * OK persists it as an "H:M" string. setData must run before the dialog is created, because
 * onCreateDialogView reads terMinimaData and cal. onSetInitialValue is empty, so persisted text is
 * never read back into the fields.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import br.ind.scenario.embrace2.R;

import java.util.Calendar;
import java.util.Date;

public class TimePreference extends DialogPreference {
	
	/**
	 * Static, so the 24-hour setting is shared by every TimePreference.
	 */
	private static boolean mode24Hours;
    
    /**
     * lastHour and lastMinute hold the last accepted time; they are 0:00 until setData or OK
     * changes them.
     */
    private int lastHour=0;
    private int lastMinute=0;
    private TimePicker picker=null;
    /**
     * Holds the day given to setData. The listener overwrites its hour and minute, so choices are
     * compared on that day: for a later day any time passes, and for today times before now are
     * refused.
     */
    private Calendar cal = Calendar.getInstance();
    private boolean terMinimaData;
    
    public static int getHour(Calendar cal) {
        // Always 0 to 23, as the picker expects in either mode.
        return (cal.get(Calendar.HOUR_OF_DAY));
    }
    
    public static int getMinute(Calendar cal) {
        return (cal.get(Calendar.MINUTE));        
    }    
	
	private void init() {
        
		setPositiveButtonText(getContext().getResources().getString(R.string.ok));
        setNegativeButtonText(getContext().getResources().getString(R.string.Cancelar));        
    }
    
    public TimePreference(Context context) {
        super(context, null);
        init();
    }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        init();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return(a.getString(index));
    }
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    }
    
    @Override
    protected View onCreateDialogView() {
        picker=new TimePicker(getContext());
        
        // The static flag means every picker created from now on follows the most recent
        // setModo24Horas call.
        picker.setIs24HourView(mode24Hours);
        
        if(terMinimaData){
        	picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {				
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	
					cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
					cal.set(Calendar.MINUTE, minute);
					// Seconds and milliseconds are zeroed on both sides, so the current minute
					// counts as not before and is accepted.
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
	
					Calendar maisRecenteQueAgora = Calendar.getInstance();
					maisRecenteQueAgora.setTimeInMillis(System.currentTimeMillis());
					maisRecenteQueAgora.set(Calendar.SECOND, 0);
					maisRecenteQueAgora.set(Calendar.MILLISECOND, 0);
					
					// For example, at 14:30 choosing 14:29 on today's day is refused, and the
					// picker returns to the last accepted time.
					if(cal.before(maisRecenteQueAgora)){
						picker.setCurrentHour(lastHour);
						picker.setCurrentMinute(lastMinute);
					}else{
						lastHour = hourOfDay;
						lastMinute = minute;
					}
	
					
					Log.d("", "Hora " + lastHour + " MINUTO " + lastMinute);
					Log.d("", "Hora " + picker.getCurrentHour() + " MINUTO " + picker.getCurrentMinute());
					
				}
			});
        }else{
        	picker.setCurrentHour(lastHour);
            picker.setCurrentMinute(lastMinute);
        }
        
        return(picker);
    }
    
    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        
        // Binding runs after creation, so the dialog shows the last accepted time; with
        // terMinimaData this also passes through the listener.
        picker.setCurrentHour(lastHour);
        picker.setCurrentMinute(lastMinute);
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if (positiveResult) {
        	lastHour=picker.getCurrentHour();
        	lastMinute=picker.getCurrentMinute();

            // There is no zero padding, so 9:05 is stored as "9:5".
            String time=String.valueOf(lastHour) + ":" + String.valueOf(lastMinute);
            
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

	public boolean isMode24Hours() {
		return mode24Hours;
	}

	public void setModo24Horas(boolean mode24Hours) {
		TimePreference.mode24Hours = mode24Hours;
	}	

	public void setData(Date date, boolean terMinimaData) {
		
		this.terMinimaData = terMinimaData;
		cal.setTime(date);
		if(this.terMinimaData){
			Calendar maisRecenteQueAgora = Calendar.getInstance();
			maisRecenteQueAgora.setTimeInMillis(System.currentTimeMillis());			
			// This compares full timestamps: a future date keeps its own hour and minute,
			// otherwise the current time is used.
			if(cal.after(maisRecenteQueAgora)){
				// getHour gives 0 to 23 whatever the 24-hour mode.
				lastHour = TimePreference.getHour(cal);
				lastMinute = TimePreference.getMinute(cal);
			}else{
				lastHour = TimePreference.getHour(maisRecenteQueAgora);
				lastMinute = TimePreference.getMinute(maisRecenteQueAgora);
			}
		}else{
			lastHour = TimePreference.getHour(cal);
			lastMinute = TimePreference.getMinute(cal);
		}
	}
}
