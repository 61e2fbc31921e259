package androidx.databinding;

/**
 * The data-binding compiler generates this class; DataBindingUtil instantiates it by name. It
 * merges the app's mapper, which in turn brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new br.ind.scenario.embrace2.DataBinderMapperImpl());
    }
}
