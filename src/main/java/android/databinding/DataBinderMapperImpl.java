package android.databinding;

/**
 * The mapper DataBindingUtil creates by name: it merges the app's mapper and, through that mapper's dependencies, the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.obdavel.perktv.DataBinderMapperImpl());
    }
}
