/*
 * A ListPreference in which several entries can be checked. The checked entry values are joined
 * with "|" into one stored string, and the summary lists the matching entry labels separated by ",
 * ". entryChecked holds one flag per entry index. The dialog edits a clone of it, and only OK
 * adopts the clone, which then feeds checarValores, join, prepareSummary and setValueAndEvent.
 * entries and entryValues must have equal length, since both are indexed by the same position.
 * onSetInitialValue sets only the value and summary, so the dialog's ticks come from entryChecked,
 * which setValores can fill.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class MultiSelectListPreference extends ListPreference {

    private static final String DEFAULT_SEPARATOR = "|";
    private String separator = DEFAULT_SEPARATOR;
    /**
     * Null until setEntries runs, then sized to the entries and indexed by entryValues position.
     */
    private boolean[] entryChecked;
    /**
     * Copy of entryChecked that the open dialog ticks; copied back only when OK is pressed.
     */
    private boolean[] dialogChecked;

    public MultiSelectListPreference(Context context) {
        this(context, null);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Returns "" for null or empty input; otherwise it puts the separator between elements and not
     * after the last, so [a, b, c] gives "a|b|c".
     */
    protected static String join(Iterable<?> pColl, String separator) {
        Iterator<?> oIter;
        if (pColl == null || (!(oIter = pColl.iterator()).hasNext())){
            return "";
        }
        StringBuilder oBuilder = new StringBuilder(String.valueOf(oIter.next()));
        while (oIter.hasNext()) {
        	oBuilder.append(separator).append(oIter.next());
        }
        return oBuilder.toString();
    }

    @Override
    public void setEntries(CharSequence[] entries) {
    	// Each new entry list clears every flag.
    	entryChecked = new boolean[entries.length];
        super.setEntries(entries);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length ) {
            throw new IllegalStateException(
                "MultiSelectListPreference requires an entries array and an entryValues array which are both the same length"
                );
        }
        final DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// which is the index of the tapped entry, matching entries and entryValues.
				MultiSelectListPreference.this.dialogChecked[which] = isChecked;
			
			}
		};
		// The listener writes each tick into a copy of entryChecked, so the flags change only when
		// OK is pressed.
		dialogChecked = entryChecked == null ? null : entryChecked.clone();
		builder.setMultiChoiceItems(entries, dialogChecked, listener);
    }
    /**
     * null or "" gives an empty array. Otherwise the string is split on a literal "|", so "a|b"
     * gives [a, b].
     */
    private CharSequence[] unpack(CharSequence val) {
        if (val == null || "".equals(val)) {
            return new CharSequence[0];
        } else {
            return ((String) val).split("\\|");
        }
    }
    /**
     * Reads the stored value string, not entryChecked.
     */
    public CharSequence[] getCheckedValues() {
        return unpack(getValue());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        List<CharSequence> selecionados = new ArrayList<CharSequence>();
        CharSequence[] entryValues = getEntryValues();
        // On Cancel, entryChecked keeps its earlier state and the dialog's ticks are dropped.
        if (positiveResult && entryValues != null) {
        	entryChecked = dialogChecked;
        	selecionados = checarValores();     
        	
        	String val = join(selecionados, separator);
            setSummary(prepareSummary(selecionados));
            setValueAndEvent(val);
        }
    }
    
    /**
     * Returns the checked values in entryValues order, not in the order they were ticked.
     */
    private List<CharSequence> checarValores() {
    	List<CharSequence> checados = new ArrayList<>();
    	CharSequence[] entryValues = getEntryValues();
    	for(int i=0; i<entryValues.length; i++){
    		if(entryChecked[i]){
    			checados.add((String) entryValues[i]);   		
    		}
    	}
		return checados;
	}
    
    /**
     * Pattern.quote makes the "|" literal. With values [a, b, c], "a|c" sets flags 0 and 2.
     * Unknown values are ignored, flags already set stay set, and the summary changes but the
     * stored value does not.
     */
    public void setValores(String values){
    	String[] valores = values.split(Pattern.quote(separator));
    	CharSequence[] entryValues = getEntryValues();
    	for(int i=0; i<valores.length; i++){
    		for(int j=0; j<entryValues.length; j++){
    			if(entryValues[j].equals(valores[i])){
    				entryChecked[j] = true;
    			}
    		}
    	}
    	List<CharSequence> checados = checarValores();
    	setSummary(prepareSummary(checados));
    }

    private void setValueAndEvent(String val) {
        if (callChangeListener(val)) setValue(val);
    }

	/**
	 * The position in entryValues picks the label at the same position in entries. Selecting [c,
	 * a] over labels A, B, C gives "A, C".
	 */
	private CharSequence prepareSummary(List<CharSequence> selecionados){
    	List<CharSequence> teste = new ArrayList<CharSequence>();    	
    	CharSequence[] entries = getEntries();    
    	CharSequence[] entryValues = getEntryValues();
    	int i = 0;
    	for (CharSequence entryValue: entryValues) {
            if (selecionados.contains(entryValue))
                teste.add((String) entries[i]);
            i++;
        }    	
    	return join(teste, ", ");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getTextArray(index);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) { 
        // The default text array is joined into one string, and null becomes "". When restoring,
        // the persisted string replaces it.
        String val = join(Arrays.asList(defaultValue == null ? new CharSequence[0]: (CharSequence[]) defaultValue), separator);
        if (restoreValue) {
        	val = getPersistedString(val);
        }
        setSummary(prepareSummary(Arrays.asList(unpack(val))));
        setValueAndEvent(val);
    } 
}
