/*
 * Declares the queries and conversions an implementation answers over the marker interfaces of
 * this package. These cover moving between TypeMarker, TypeBound, TypeProjection, TypeSubstitution
 * and TypeConstructor, reading nullability and kind flags, and indexing arguments and type
 * parameters. It also inherits areEqualTypes, so one object serves as both the equality checker
 * and the context. No method has a body, so every result depends on the implementing class.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState

interface TypeSystemContext : TypeEqualityChecker {
    fun toAbstractType(substitution: TypeSubstitution): TypeBound

    /**
     * Reads by position from a TypeArguments value, the same type getSize takes. getArgumentAt and
     * getArgumentOrNull read by position from a TypeBound and a TypeMarker instead.
     */
    fun getArgument(arguments: TypeArguments, index: Int): TypeArgumentMarker

    fun hasNoParameterTypes(classifierMarker: ClassifierMarker): Boolean

    fun commonSuperType(types: List<TypeMarker>): TypeMarker

    fun isNothingType(typeMarker: TypeMarker): Boolean

    fun getSize(arguments: TypeArguments): Int

    fun isNullableType(typeMarker: TypeMarker): Boolean

    /**
     * Reads the position from a TypeProjection. withConstraintPosition, by contrast, attaches a
     * position to a TypeBound and returns a TypeBound.
     */
    fun getConstraintPosition(projection: TypeProjection): ConstraintPosition

    fun getTypeParameter(classifierMarker: ClassifierMarker, index: Int): TypeParameterMarker

    fun isSameClassifier(a: ClassifierMarker, b: ClassifierMarker): Boolean

    fun getParameterVariance(parameter: TypeParameterMarker): TypeVariance

    fun isProjectionNotNull(projection: TypeProjection): Boolean

    fun isStarProjection(typeArgumentMarker: TypeArgumentMarker): Boolean

    /**
     * Accepts any TypeMarker; withMarkedNullability is the variant that takes and returns a
     * TypeBound.
     */
    fun withNullability(type: TypeMarker, nullable: Boolean): TypeMarker

    fun asSubstitution(type: TypeBound): TypeSubstitution

    fun hasFlexibleNullabilityOverride(typeMarker: TypeMarker): Boolean

    /**
     * The kind is the supertypes policy of TypeCheckerState.
     */
    fun getTypeKind(type: TypeBound): TypeCheckerState.SupertypesPolicy

    /**
     * Counts the arguments of a type, whereas getParameterCount counts the type parameters of a
     * classifier.
     */
    fun getArgumentCount(type: TypeMarker): Int

    fun typeConstructor(type: TypeMarker): ClassifierMarker

    fun isMarkedNullable(typeMarker: TypeMarker): Boolean

    /**
     * The only as-conversion here whose result is nullable, so callers have to handle a null
     * return.
     */
    fun asDefinedType(typeMarker: TypeMarker): TypeBound?

    fun isFlexible(typeMarker: TypeMarker): Boolean

    fun isOldProjection(projection: TypeProjection): Boolean

    fun asProjection(type: TypeBound): TypeProjection

    fun getArguments(type: TypeBound): TypeArguments

    fun typeConstructorOf(type: TypeBound): ClassifierMarker

    fun getProjection(classifier: ClassifierType): TypeArgumentMarker

    fun getFlexibleBound(type: TypeConstructor): TypeBound

    fun isClassType(type: TypeBound): Boolean

    /**
     * lowerBoundOf and upperBoundOf accept any TypeMarker, whereas getUpperBound and
     * getFlexibleBound start from a TypeConstructor.
     */
    fun lowerBoundOf(type: TypeMarker): TypeBound

    fun isErrorType(type: TypeMarker): Boolean

    fun withMarkedNullability(markerDefinition: TypeBound, nullable: Boolean): TypeBound

    fun isIntegerLiteralType(type: TypeBound): Boolean

    fun getUpperBound(type: TypeConstructor): TypeBound

    fun getVariance(typeArgumentMarker: TypeArgumentMarker): TypeVariance

    fun isStubType(type: TypeBound): Boolean

    fun asTypeArgument(type: TypeMarker): TypeArgumentMarker

    fun isRawType(type: TypeMarker): Boolean

    fun isCapturedType(type: TypeMarker): Boolean

    fun upperBoundOf(type: TypeMarker): TypeBound

    /**
     * Takes a type together with a classifier and returns a List of TypeBound. getSuperTypes, by
     * contrast, takes only a classifier and returns a Collection of TypeMarker.
     */
    fun getSupertypesFor(type: TypeBound, classifier: ClassifierMarker): List<TypeBound>

    fun isInterface(classifierMarker: ClassifierMarker): Boolean

    fun isDefinitionThroughExtension(markerDefinition: ClassifierMarker): Boolean

    fun isPrimitiveType(type: TypeBound): Boolean

    /**
     * Narrows a TypeConstructor to TypeVariable, which is itself a TypeConstructor subtype.
     */
    fun asVariable(type: TypeConstructor): TypeVariable

    fun getTypeOfArgument(typeArgumentMarker: TypeArgumentMarker): TypeMarker

    fun getSuperTypes(typeDefinition: ClassifierMarker): Collection<TypeMarker>

    fun getParameterCount(classifierMarker: ClassifierMarker): Int

    fun getTypeParameterOf(projection: StarProjectionMarker): TypeParameterMarker

    fun isSingleClassifierType(type: TypeBound): Boolean

    fun getClassifierTypeParameter(classifier: ClassifierMarker): TypeParameterMarker

    fun getArgumentAt(type: TypeBound, index: Int): TypeArgumentMarker

    fun normalize(type: TypeMarker): TypeMarker

    fun isDefinitelyNotNullBound(type: TypeBound): Boolean

    fun isParameterOf(parameter: TypeParameterMarker, classifier: ClassifierMarker): Boolean

    fun isAbstract(definition: ClassifierMarker): Boolean

    fun asTypeConstructor(type: TypeMarker): TypeConstructor

    fun isRequiredDefinition(definedSystem: ClassifierMarker): Boolean

    fun isFunctionClass(typeDefinition: ClassifierMarker): Boolean

    /**
     * Counterpart of getArgumentAt for TypeMarker inputs; its result may be null, unlike
     * getArgumentAt's.
     */
    fun getArgumentOrNull(typeMarker: TypeMarker, index: Int): TypeArgumentMarker?

    fun getLowerType(projection: TypeProjection): TypeMarker

    fun withConstraintPosition(type: TypeBound, position: ConstraintPosition): TypeBound

    fun getPossibleTypes(type: TypeBound): Collection<TypeMarker>

    fun isDenotable(classifierMarker: ClassifierMarker): Boolean

    fun getClassifierType(projection: TypeProjection): ClassifierType
}
