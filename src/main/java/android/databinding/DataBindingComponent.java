package android.databinding;

/**
 * The app's one binding adapter (helper.Bindings.setFont) is static, so the component has no
 * methods.
 */
public interface DataBindingComponent {
}
