/*
 * Shows a DatePicker in a preference dialog and opens it on the date given to setDataInicial. It
 * can keep the user from moving to a day before today. On OK it builds a day/month/year string,
 * rewrites it through the formato pattern and persists it. Call setFormato before setDataInicial,
 * and call setDataInicial before the dialog opens, because both fields are read without a null
 * check.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import br.ind.scenario.embrace2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePreference extends DialogPreference {
	
	/**
	 * The picker moves to this day each time the dialog is bound. setDataInicial also turns it
	 * into the default value.
	 */
	private Date dataInicial;
	private SimpleDateFormat formato;
    /**
     * onCreateDialogView builds a new picker, and the dialog calls it before onBindDialogView, so
     * binding and closing act on the picker being shown.
     */
    private DatePicker picker = null;
    
    private boolean mode24Hours;
    /**
     * When true, the listener pulls any day earlier than today back to today.
     */
    private boolean minimaData;
	
	private void init() {
        
		setPositiveButtonText(getContext().getResources().getString(R.string.ok));
        setNegativeButtonText(getContext().getResources().getString(R.string.Cancelar));        
    }
    
    public DatePreference(Context context) {
        super(context, null);
        init();
    }

    public DatePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        init();
    }
    
    @Override
    protected View onCreateDialogView() {
    	
    	picker = new DatePicker(getContext());
    	
        return(picker);
    }
    
    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        
        // Holds the current moment; with minimaData it is the lower bound the listener checks.
        final Calendar cal = Calendar.getInstance();
        if(minimaData){        	
        	int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            final int minYear = year;
            final int minMonth = month;
            final int minDay = day;
            
            picker.init(year, month , day, new DatePicker.OnDateChangedListener() {			

				@Override
				public void onDateChanged(DatePicker view,
						int selectedYear, int selectedMonth, int selectedDay) {
					// selectedCal gets the current time of day, taken just after cal, so today is
					// not before cal and stays selectable. Stepping back one day makes cal.after
					// true, and the picker resets to today.
					Calendar selectedCal = Calendar.getInstance();
					selectedCal.set(selectedYear, selectedMonth , selectedDay);
					if(cal.after(selectedCal)){
						// Passing this keeps the same listener attached, so the bound still holds
						// after the reset.
						view.init(minYear, minMonth , minDay, this);
					}
				}
			});
        }else{
        	picker.init(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);
        }
        
        Calendar c = Calendar.getInstance();
        // This overrides the starting day set by init above.
        c.setTime(dataInicial);
        picker.updateDate(c.get(Calendar.YEAR),
        				  c.get(Calendar.MONTH),
        				  c.get(Calendar.DAY_OF_MONTH));
        
        
        
        picker.setCalendarViewShown(false);
        
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if (positiveResult) {
        	
        	// getMonth is zero-based. For day 5 and month index 2 the text becomes 5/3/ followed
        	// by the year.
        	int m = picker.getMonth() + 1;
        	
            String data = String.valueOf(picker.getDayOfMonth()) + "/" + String.valueOf(m) + "/" + String.valueOf(picker.getYear());
            
            try {
				// Parsing and formatting back gives the string the pattern's layout; for example,
				// dd/MM/yyyy turns 5/3 into 05/03. If parsing fails, the raw text is kept and
				// still persisted.
				Date d = formato.parse(data);
				data = formato.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            
            if (callChangeListener(data)) {
                persistString(data);
            }
        }
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return(a.getString(index));
    }
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The summary is the stored text itself: the persisted string when restoring, falling back
        // to defaultValue. Otherwise it is defaultValue's text, which must then be non-null.
        String summary = null;
        if (restoreValue) {
            if (defaultValue == null) {
            	new Throwable("Valor default não pode ser nullo");
            	summary = getPersistedString(null);
            } else {
                summary = getPersistedString(defaultValue.toString());
            }
        } else {
            summary = defaultValue.toString();
        }
        setSummary(summary);
    }

	public boolean isMode24Hours() {
		return mode24Hours;
	}

	public void setModo24Horas(boolean mode24Hours) {
		this.mode24Hours = mode24Hours;
	}

	public SimpleDateFormat getFormato() {
		return formato;
	}

	public void setFormato(SimpleDateFormat formato) {
		this.formato = formato;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	/**
	 * This formats the date with formato, so setFormato must come first. The result is the default
	 * value used when nothing has been persisted.
	 */
	public void setDataInicial(Date date, boolean minimaData) {
		this.minimaData = minimaData;
		this.dataInicial = date;
		this.setDefaultValue(formato.format(date));
	}	
}
