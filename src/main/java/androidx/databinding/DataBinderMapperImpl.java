package androidx.databinding;

/**
 * The per-app entry point that DataBindingUtil instantiates; the data binding compiler would
 * generate it. It hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.welnetra.sudaapp.DataBinderMapperImpl());
    }
}
