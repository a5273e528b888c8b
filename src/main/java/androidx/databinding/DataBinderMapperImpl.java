package androidx.databinding;

/**
 * The merged data binding mapper that DataBindingUtil loads: one line per module that has
 * bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.talralor.snappass.DataBinderMapperImpl());
        addMapper(new com.renvozo.library.account.DataBinderMapperImpl());
    }
}
