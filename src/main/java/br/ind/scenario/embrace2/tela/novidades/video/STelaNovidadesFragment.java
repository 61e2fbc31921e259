/*
 * Shows a news screen that plays a bundled video and offers a dialog for leaving it. The host must
 * implement NovidadesFragmentDelegate, which is checked in onAttach. The dialog's OK button may
 * record a preference and then asks that delegate to remove this fragment. onViewCreated wires the
 * dialog and loads the video, and onResume starts playback.
 */
package br.ind.scenario.embrace2.tela.novidades.video;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.tela.novidades.NovidadesFragmentDelegate;

public class STelaNovidadesFragment extends Fragment {

    private ImageView mIvSair;
    private ConstraintLayout mClDialog;
    private CheckBox mCbVisualizar;
    private Button btnAssistirVideoNovamente;
    private NovidadesFragmentDelegate mDelegate;
    private VideoView vvNovidades;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stela_novidades, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvSair = view.findViewById(R.id.ivSair);
        mClDialog = view.findViewById(R.id.clDialog);
        mCbVisualizar = view.findViewById(R.id.cbVisualizar);
        Button btnOk = view.findViewById(R.id.btnOk);

        // Tapping the dialog's own container hides it again; the exit icon below shows it.
        mClDialog.setOnClickListener(v -> {
            showDialog(false);
        });

        btnOk.setOnClickListener((v) -> {
            final FragmentActivity activity = getActivity();
            if(activity == null) return;
            // The preference is written only when the checkbox is unchecked. When it is checked,
            // nothing is stored before the removal.
            if(!mCbVisualizar.isChecked())
                GerenciadorSistema.getInstancia().salvarStringPreference(activity, "SHARED_PREFERENCE_NOVIDADES_ATUAL", "n0724");
            if(mDelegate != null) mDelegate.removerFragmentNovidades();
        });

        mIvSair.setOnClickListener(v -> showDialog(true));

        carregarVideo(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts here rather than in carregarVideo, so it begins on first display (which
        // follows onViewCreated) and again on each resume. The replay button is hidden because the
        // video is playing.
        if (vvNovidades != null) {
            vvNovidades.start();
        }

        if (btnAssistirVideoNovamente != null) {
            btnAssistirVideoNovamente.setVisibility(View.INVISIBLE);
        }
    }

    private void carregarVideo(@NonNull View view) {
        final ConstraintLayout clVideo = view.findViewById(R.id.clVideo);
        vvNovidades = view.findViewById(R.id.vvNovidades);
        btnAssistirVideoNovamente = view.findViewById(R.id.btnAssistirVideoNovamente);

        clVideo.setVisibility(View.VISIBLE);

        // Builds an android.resource URI from this package's name and a fixed numeric path, so the
        // video is read from the app's own resources.
        Uri uri = Uri.parse("android.resource://" + requireContext().getPackageName() + "/2131886084");
        vvNovidades.setVideoURI(uri);

        // When playback ends, both the replay button and the exit icon appear.
        vvNovidades.setOnCompletionListener(mp -> {
            btnAssistirVideoNovamente.setVisibility(View.VISIBLE);
            mIvSair.setVisibility(View.VISIBLE);
        });

        btnAssistirVideoNovamente.setOnClickListener(view1 -> {
            // The start is posted to the view's queue, so it runs after this click handler
            // returns.
            vvNovidades.post(() -> vvNovidades.start());
            btnAssistirVideoNovamente.setVisibility(View.INVISIBLE);
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {

            // A host lacking the interface fails here, at attach time, with a ClassCastException
            // that names the context.
            mDelegate = (NovidadesFragmentDelegate) context;

        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement NovidadesFragmentDelegate");
        }

    }
    private void showDialog(boolean show){
        mClDialog.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
