package androidx.databinding;

/**
 * The data-binding compiler generates this interface from the project's instance binding
 * adapters. The project's adapters are all static (util/DataBindingAdaptersKt), so it declares no
 * getter.
 */
public interface DataBindingComponent {
}
