/*
 * A fragment that plays a news video and offers an exit dialog. onViewCreated finds the views and
 * wires them: the exit icon opens the dialog, tapping the dialog container closes it, and OK may
 * save a preference and then asks the host delegate to remove the fragment. Playback starts again
 * each time the fragment resumes. When the video ends, the replay button and the exit icon appear.
 * The host activity must implement NovidadesFragmentDelegate, which onAttach enforces.
 */
package br.ind.scenario.embrace2.tela.novidades;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

public class STelaNovidadesFragment extends Fragment {

    // Componentes
    private ConstraintLayout mClDialog;
    private VideoView vvNovidades;
    private Button btnAssistirVideoNovamente;
    private ImageView mIvSair;
    private CheckBox mCbVisualizar;

    // Delegate
    private NovidadesFragmentDelegate mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stela_novidades, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvSair = view.findViewById(R.id.ivSair);
        mClDialog = view.findViewById(R.id.clDialog);
        mCbVisualizar = view.findViewById(R.id.cbVisualizar);
        Button mBtnOk = view.findViewById(R.id.btnOk);

        // Tapping the dialog's container hides it again.
        mClDialog.setOnClickListener(v -> showDialog(false));

        mBtnOk.setOnClickListener(v -> {
            FragmentActivity fragmentActivity = getActivity();
            // A click that arrives after the fragment has left its activity is ignored.
            if (fragmentActivity == null)
                return;

            // The preference is written only when the checkbox is unchecked. If the box is
            // checked, OK just removes the fragment.
            if (!mCbVisualizar.isChecked()) {
                GerenciadorSistema.getInstancia()
                        .salvarStringPreference(fragmentActivity, "SHARED_PREFERENCE_NOVIDADES_ATUAL", "n0821");
            }

            if (mDelegate != null) {
                mDelegate.removerFragmentNovidades();
            }

        });

        mIvSair.setOnClickListener(v -> showDialog(true));

        carregarVideo(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback on every resume and hides the replay button, since the video is
        // playing again.
        if (vvNovidades != null) {
            vvNovidades.start();
        }

        if (btnAssistirVideoNovamente != null) {
            btnAssistirVideoNovamente.setVisibility(View.INVISIBLE);
        }
    }

    private void carregarVideo(View view) {
        ConstraintLayout clVideo = view.findViewById(R.id.clVideo);
        vvNovidades = view.findViewById(R.id.vvNovidades);
        btnAssistirVideoNovamente = view.findViewById(R.id.btnAssistirVideoNovamente);

        clVideo.setVisibility(View.VISIBLE);

        // The URI points to a resource inside the app's own package, built from the package name
        // at run time.
        Uri uri = Uri.parse("android.resource://" + this.requireContext().getPackageName() + "/2131820545");
        vvNovidades.setVideoURI(uri);

        // Replay and exit are revealed only when playback ends.
        vvNovidades.setOnCompletionListener(mp -> {
            btnAssistirVideoNovamente.setVisibility(View.VISIBLE);
            mIvSair.setVisibility(View.VISIBLE);
        });

        btnAssistirVideoNovamente.setOnClickListener(v -> {
            // Start is posted to the view's queue, and the button hides right away so it cannot be
            // tapped twice.
            vvNovidades.post(() -> vvNovidades.start());
            btnAssistirVideoNovamente.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the delegate fails here at attach, with a message
            // naming the interface.
            mDelegate = (NovidadesFragmentDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NovidadesFragmentDelegate");
        }
    }

    private void showDialog(boolean mostrar) {
        // GONE, not INVISIBLE, so the hidden dialog takes no space and does not catch taps.
        mClDialog.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }
}
