/*
 * A single (Any?) -> Any? that stands in for many small callbacks, chosen by mode. It covers field
 * extractors for meta info and asset responses, character tests, dispatcher casts, a constant
 * delay, identity, serializer lookups and Unit-returning no-ops. The expected input type differs
 * by mode, and a wrong type throws a ClassCastException, except in the two dispatcher modes, which
 * use safe casts. Any mode above 20 returns Unit.
 */
package com.calvodex.sdp.ondemand.utils

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializerOrNull

/**
 * Small one-expression mapping functions used as callbacks; [mode] selects which body runs.
 */
class SerializerMapper(
    /** Which of the mapping functions this instance stands for. */
    private val mode: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class)
    override fun invoke(o: Any?): Any? = when (mode) {
        MODE_METAINFO_CHANGE -> (o as ChangeMetaInfoResponse).metaInfo
        MODE_METAINFO_TASK -> (o as TaskMetaInfoResponse).metaInfo
        // The character tests of the duration-text parser (kotlin.time): sign, digit, ISO component,
        // unit letter, plain component and space.
        MODE_CHARACTER_F -> (o as Char) in "+-"
        MODE_CHARACTER_E -> (o as Char) in '0'..'9'
        // Accepts digits, '+', '-' and '.', so every character of "-1.5" passes.
        MODE_CHARACTER_A -> (o as Char).let { it in '0'..'9' || it in "+-." }
        // Only lowercase ASCII letters pass; 'H' gives false.
        MODE_CHARACTER_D -> (o as Char) in 'a'..'z'
        // Digits and '.' only, with no sign, so '-' gives false here.
        MODE_CHARACTER_C -> (o as Char).let { it in '0'..'9' || it == '.' }
        MODE_CHARACTER_B -> (o as Char) == ' '
        // as? gives null for anything that is not a dispatcher, including null input, instead of
        // throwing.
        MODE_COROUTINE_DISPATCHER -> o as? CoroutineDispatcher
        MODE_EXECUTOR_DISPATCHER -> o as? ExecutorCoroutineDispatcher
        // Ignores the input and always returns 300L.
        MODE_DELAY_MILLIS -> 300L
        MODE_IDENTITY -> o
        // Returns the serializer the library finds for the class. An interface without one falls
        // back to a PolymorphicSerializer, and any other class without one gives null.
        MODE_TO_SERIALIZER -> {
            val kc = o as KClass<Any>
            kc.serializerOrNull()
                ?: if (kc.java.isInterface) PolymorphicSerializer(kc) else null
        }
        MODE_TO_WRAPPED_SERIALIZER -> {
            val kc = o as KClass<Any>
            val serializer: KSerializer<Any>? = kc.serializerOrNull()
                ?: if (kc.java.isInterface) PolymorphicSerializer(kc) else null
            // Same lookup, then wrapped to accept null values. A missing serializer stays null
            // through the safe call.
            serializer?.nullable
        }
        MODE_DESCRIPTOR_BUILDER -> Unit
        // An empty block evaluates to Unit, so this branch returns the same value as the one
        // above.
        MODE_SECOND_DESCRIPTOR_BUILDER -> {}
        MODE_PROCESSOR_NAME -> (o as AssetDetailResponse.Asset.Processor).name
        MODE_HARD_DISK_MODEL -> (o as AssetDetailResponse.Asset.HardDisk).model
        MODE_NETWORK_ADAPTER_NAME -> (o as AssetDetailResponse.Asset.NetworkAdapter).name
        MODE_JSON_STRING -> {
            // Reads the element as a string, as for a JSON primitive.
            val value = (o as JsonElement).asString
            value
        }
        MODE_UNIT_RESULT -> Unit
        // errors are ignored
        else -> Unit
    }

    companion object {
        private const val MODE_METAINFO_CHANGE = 0
        private const val MODE_METAINFO_TASK = 1
        private const val MODE_CHARACTER_F = 2
        private const val MODE_CHARACTER_E = 3
        private const val MODE_CHARACTER_A = 4
        private const val MODE_CHARACTER_D = 5
        private const val MODE_CHARACTER_C = 6
        private const val MODE_CHARACTER_B = 7
        private const val MODE_COROUTINE_DISPATCHER = 8
        private const val MODE_EXECUTOR_DISPATCHER = 9
        private const val MODE_DELAY_MILLIS = 10
        private const val MODE_IDENTITY = 11
        private const val MODE_TO_SERIALIZER = 12
        private const val MODE_TO_WRAPPED_SERIALIZER = 13
        private const val MODE_DESCRIPTOR_BUILDER = 14
        private const val MODE_SECOND_DESCRIPTOR_BUILDER = 15
        private const val MODE_PROCESSOR_NAME = 16
        private const val MODE_HARD_DISK_MODEL = 17
        private const val MODE_NETWORK_ADAPTER_NAME = 18
        private const val MODE_JSON_STRING = 19
        private const val MODE_UNIT_RESULT = 20
    }
}
