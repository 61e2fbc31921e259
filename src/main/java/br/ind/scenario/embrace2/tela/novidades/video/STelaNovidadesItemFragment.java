/*
 * Shows one image, chosen by a resource id passed at construction, loaded through Glide into the
 * ivNovidades view at its original size.
 */
package br.ind.scenario.embrace2.tela.novidades.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;

import com.bumptech.glide.Glide;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class STelaNovidadesItemFragment extends Fragment {

    private static final String RES_ID_PARAM_KEY = "RES_ID_PARAM_KEY";
    private Integer mResId;

    /**
     * Used when the system recreates the fragment and restores its arguments. A fragment created
     * here with no arguments shows nothing.
     */
    public STelaNovidadesItemFragment() {

    }

    /**
     * The id is kept in the fragment arguments, so it is restored when the system recreates the
     * fragment.
     */
    public STelaNovidadesItemFragment(Integer resId) {
        Bundle args = new Bundle();
        args.putSerializable(RES_ID_PARAM_KEY, resId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mResId stays null when there are no arguments or the key is missing, and onViewCreated
        // then leaves the image empty.
        if (getArguments() != null) mResId = (Integer) getArguments().getSerializable(RES_ID_PARAM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stela_novidades_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mResId == null) return;

        ImageView ivNovidades = view.findViewById(R.id.ivNovidades);

        // Glide.with(this) ties the request to this fragment's lifecycle. SIZE_ORIGINAL keeps
        // Glide from scaling the image down to the view's size.
        Glide.with(this)
                    .load(mResId)
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .into(ivNovidades);

    }

}
