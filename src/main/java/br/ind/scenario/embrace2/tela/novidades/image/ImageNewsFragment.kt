/*
 * Hosts a data-bound screen whose layout reads its state from ImageNewsViewModel, and sends two
 * clicks to that view model: the OK button and the checkbox row. The binding exists only between
 * onCreateView and onDestroyView, so every access goes through a nullable reference.
 */
package br.ind.scenario.embrace2.tela.novidades.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import br.ind.scenario.embrace2.databinding.FragmentImageNewsBinding

class ImageNewsFragment : Fragment() {

    companion object {
        fun newInstance() = ImageNewsFragment()
    }

    private var binding: FragmentImageNewsBinding? = null
    private val viewModel: ImageNewsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned root itself.
        binding = FragmentImageNewsBinding.inflate(inflater, container, false)

        binding?.viewModel = viewModel
        // Using viewLifecycleOwner instead of the fragment stops LiveData updates to the layout
        // once the view is destroyed, even while the fragment instance lives on.
        binding?.lifecycleOwner = viewLifecycleOwner

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.acbOk?.setOnClickListener {
            // activity and context are null if the fragment is detached when the click arrives,
            // and in that case the click is silently dropped.
            val activity = activity ?: return@setOnClickListener
            val context = context ?: return@setOnClickListener
            viewModel.onClickOk(activity, context)
        }

        binding?.llCheckBox?.setOnClickListener {
            viewModel.toggleDisplayAgain()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy so the fragment does not keep it alive.
        binding = null
    }

}
