/*
 * Reusable callable reference object of arity two. Invoking it calls h on the v_2 argument,
 * passing the j_2 argument. The name, owner and signature members describe the reference to
 * reflection.
 */
package app.loader2

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import om.v_2
import vl.j_2

object LoadFunctionReference : FunctionReference(2), Function2<v_2, j_2, Any> {
    override fun invoke(deserializer: v_2, proto: j_2): Any =
        deserializer.h(proto)

    override val name: String = "loadFunction"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(v_2::class.java)

    override fun getSignature(): String = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
}
