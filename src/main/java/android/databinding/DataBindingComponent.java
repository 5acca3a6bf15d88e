package android.databinding;

/**
 * Written by hand in place of the data-binding compiler's output (it does not run in this build).
 * The app's one binding adapter (helper.Bindings.setFont) is static, so the component has no
 * methods.
 */
public interface DataBindingComponent {
}
