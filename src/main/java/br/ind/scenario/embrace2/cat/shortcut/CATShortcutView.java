/*
 * Shows a row of small status icons, one per CAT. Every constructor calls init, which inflates the
 * layout into this view and finds llShortcut. After that, setCatList can rebuild the row from a
 * list and a status map.
 */
package br.ind.scenario.embrace2.cat.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;
import java.util.Map;

public class CATShortcutView extends LinearLayout {
    private LinearLayout llShortcut;

    public CATShortcutView(Context context) {
        super(context);

        init(context);
    }

    public CATShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CATShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cat_shortcut_view, this);

        llShortcut = (LinearLayout) findViewById(R.id.llShortcut);
    }

    public void setCatList(List<CAT> catList, Map<Byte, CATStatus> catStatusMap) {
        // Clearing first makes each call replace the icons instead of appending to them.
        llShortcut.removeAllViews();

        for (CAT cat : catList) {
            CATStatus catStatus = catStatusMap.get(cat.getTipo());
            ImageView imageView = new ImageView(getContext());

            // Converts 28 dp to pixels for the current screen, used for both width and height. At
            // density 2.0 this is 56 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());

            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

            // A CAT whose type has no entry in the map is drawn as OFF.
            if (catStatus == null) {
                catStatus = CATStatus.OFF;
            }

            Suporte.carregarImagemStatusCAT(imageView, cat, catStatus, getContext());

            llShortcut.addView(imageView);
        }
    }
}
