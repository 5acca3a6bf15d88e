// Stand-in for android.viewbinding.ViewBinding (the viewbinding artifact), which data binding 9.5.0 ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
