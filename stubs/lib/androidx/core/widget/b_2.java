// Stand-in for the empty marker class the shrinker added as an extra constructor parameter, so
// that two constructors of one class keep distinct signatures; callers pass null. The app names
// it under the obfuscated name androidx.core.widget.b_2 (SyncRecordMapper, PipelineWrapper).
package androidx.core.widget;

/** Marks a constructor apart from another of the same parameters; never instantiated. */
public final class b_2 {
    private b_2() {
    }
}
