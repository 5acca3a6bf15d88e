package android.databinding;

/**
 * Written by hand in place of the data-binding compiler's output (it does not run in this build).
 * DataBindingUtil (com.android.databinding:library 9.x) creates this class by name; it merges
 * the app's mapper and, through that mapper's dependencies, the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.obdavel.perktv.DataBinderMapperImpl());
    }
}
