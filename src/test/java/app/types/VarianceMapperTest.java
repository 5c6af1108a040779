/*
 * Checks that VarianceMapper turns each type parameter's variance, as kotlin-reflect's descriptors
 * hold it, into a TypeVariance that renders the same as kotlin-reflect's own type system context.
 * The type parameters of two app classes are gathered, each is mapped in turn, and the list of
 * results is checked against a fixed order.
 */
package app.types;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.reactive.Emitter;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.checker.SimpleClassicTypeSystemContext;
import singleton.SingletonHolder;

import org.junit.Test;

/** app.types' variance of the app's own type parameters, as kotlin-reflect's type model reads them. */
public class VarianceMapperTest {

    @Test
    public void theAppsTypeParametersMapToTheVarianceKotlinReflectGivesThem() throws Exception {
        // SingletonHolder's parameters come first and Emitter's after; the expected list below
        // depends on this order.
        List<KTypeParameter> parameters = new ArrayList<>(JvmClassMappingKt.getKotlinClass(SingletonHolder.class).getTypeParameters());
        parameters.addAll(JvmClassMappingKt.getKotlinClass(Emitter.class).getTypeParameters());
        List<TypeVariance> mapped = new ArrayList<>();
        for (KTypeParameter parameter : parameters) {
            // getDescriptor is looked up on the parameter's runtime class, not on KTypeParameter.
            TypeParameterDescriptor descriptor =
                    (TypeParameterDescriptor) parameter.getClass().getMethod("getDescriptor").invoke(parameter);
            TypeVariance ours = VarianceMapper.toTypeVariance(descriptor.getVariance());
            // Rendered as kotlin-reflect's own type system renders the parameter's variance.
            assertEquals(SimpleClassicTypeSystemContext.INSTANCE.getVariance(descriptor).toString(), ours.toString());
            mapped.add(ours);
        }
        // Passes only with exactly three parameters across both classes, in gathering order.
        assertEquals(Arrays.asList(TypeVariance.OUT, TypeVariance.IN, TypeVariance.INV), mapped);
    }
}
