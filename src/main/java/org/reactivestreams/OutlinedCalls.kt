package org.reactivestreams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.GsonBuilder
import java.util.concurrent.Flow
import org.spongycastle.asn1.ASN1Encodable
import org.spongycastle.asn1.ASN1EncodableVector
import org.spongycastle.asn1.ASN1ObjectIdentifier
import org.spongycastle.crypto.CipherParameters
import org.spongycastle.jcajce.provider.config.ConfigurableProvider
import org.spongycastle.math.ec.ECFieldElement

object OutlinedCalls {

    @JvmStatic
    fun rotateLeftOfSum(first: Int, second: Int, third: Int, distance: Int): Int {
        // The first three arguments are summed before the call, wrapping on Int overflow. For
        // example, rotateLeftOfSum(1, 2, 3, 5) rotates 6 left by 5 bits, as MD4Digest's private
        // rotateLeft does.
        return Integer.rotateLeft(first + second + third, distance)
    }


    @JvmStatic
    fun rotateLeftOfSumPlus(first: Int, second: Int, third: Int, distance: Int, addend: Int): Int {
        // This is like rotateLeftOfSum, but addend is added to the result.
        // rotateLeftOfSumPlus(1, 2, 3, 5, 4) passes 6 and 5, then adds 4.
        return Integer.rotateLeft(first + second + third, distance) + addend
    }


    @JvmStatic
    fun setFormattedContentDescription(
        context: Context,
        stringId: Int,
        formatArgs: Array<out Any?>?,
        textView: AppCompatTextView,
        view: View
    ): Context {
        // A null formatArgs formats the string with no arguments.
        textView.contentDescription =  context.getString(stringId, *(formatArgs ?: emptyArray()))
        // The view's context is returned, not the one used for formatting.
        return view.context
    }


    @JvmStatic
    fun layoutInflaterOf(parent: ViewGroup, arg: String?): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }

    @JvmStatic
    fun inflate(contextView: ViewGroup, arg: String?, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        // The inflater comes from contextView's context, and root is the parent.
        return LayoutInflater.from(contextView.context).inflate(layoutId, root, attachToRoot)
    }


    @JvmStatic
    fun getString(view: View, stringId: Int, arg: String?): String {
        return view.context.getString(stringId)
    }


    @JvmStatic
    fun toJson(gsonBuilder: GsonBuilder, map: Map<*, *>?, arg: String): String {
        // A new Gson is built from the builder on every call.
        return gsonBuilder.create().toJson(map)
    }


    @JvmStatic
    fun appendException(e: java.lang.Exception, sb: java.lang.StringBuilder): String {
        return sb.append(e.toString()).toString()
    }

    @JvmStatic
    fun appendFlagAndStrings(
        str: String, str2: String, str3: String, sb: java.lang.StringBuilder, z: Boolean
    ): String {
        // z goes first. appendFlagAndStrings("a", "b", "c", sb, true) appends "trueabc", and the
        // result includes anything sb already held.
        sb.append(z)
        sb.append(str)
        sb.append(str2)
        sb.append(str3)
        return sb.toString()
    }


    @JvmStatic
    fun addAlgorithmAndJoin(
        str: String,
        str2: String,
        configurableProvider: ConfigurableProvider,
        str3: String,
        str4: String
    ): String {
        // str3 and the joined str + str2 go to addAlgorithm, while the return value uses str4 instead of
        // str2.
        configurableProvider.addAlgorithm(str3, str + str2)
        return str + str4
    }


    @JvmStatic
    fun appendAroundList(
        sb: java.lang.StringBuilder,
        str: String,
        str2: String,
        list: List<*>?,
        str3: String
    ): String {
        sb.append(str)
        sb.append(str2)
        // The list is appended through its toString, and a null list appends "null".
        sb.append(list)
        sb.append(str3)
        return sb.toString()
    }

    @JvmStatic
    fun appendClassName(
        cipherParameters: CipherParameters,
        str: String
    ): String {
        // Only the runtime class name is appended, never the parameter values.
        return str + cipherParameters.javaClass.name
    }

    @JvmStatic
    fun newStringBuilder(
        obj: Any?,
        str: String,
        str2: String,
        str3: String,
        str4: String
    ): java.lang.StringBuilder {
        // The builder starts with str, so newStringBuilder(1, "a", "b", "c", "d") gives "a1bcd". A null obj
        // appends "null".
        return java.lang.StringBuilder(str).append(obj).append(str2).append(str3).append(str4)
    }


    @JvmStatic
    fun vectorOf(
        aSN1Encodable: ASN1Encodable
    ): ASN1EncodableVector {
        val aSN1EncodableVector = ASN1EncodableVector()
        // Elements keep argument order in each vectorOf.
        aSN1EncodableVector.add(aSN1Encodable)
        return aSN1EncodableVector
    }

    @JvmStatic
    fun vectorOf(aSN1Encodable: ASN1Encodable, aSN1Encodable2: ASN1Encodable): ASN1EncodableVector {
        val aSN1EncodableVector = ASN1EncodableVector()
        aSN1EncodableVector.add(aSN1Encodable)
        aSN1EncodableVector.add(aSN1Encodable2)
        return aSN1EncodableVector
    }

    @JvmStatic
    fun vectorOf(
        aSN1Encodable: ASN1Encodable,
        aSN1Encodable2: ASN1Encodable,
        aSN1Encodable3: ASN1Encodable
    ): ASN1EncodableVector {
        val aSN1EncodableVector = ASN1EncodableVector()
        aSN1EncodableVector.add(aSN1Encodable)
        aSN1EncodableVector.add(aSN1Encodable2)
        aSN1EncodableVector.add(aSN1Encodable3)
        return aSN1EncodableVector
    }

    @JvmStatic
    fun squarePlus(
        eCFieldElement: ECFieldElement,
        eCFieldElement2: ECFieldElement,
        eCFieldElement3: ECFieldElement
    ): ECFieldElement {
        // The first element is squared, then the second and the third are added.
        return eCFieldElement.square().add(eCFieldElement2).add(eCFieldElement3)
    }


    @JvmStatic
    fun appendStringsWithFlag(
        str: String,
        str2: String,
        str3: String,
        sb: java.lang.StringBuilder,
        z: Boolean
    ) {
        // z sits between str2 and str3. appendStringsWithFlag("x", "y", "z", sb, false) appends
        // "xyfalsez".
        sb.append(str)
        sb.append(str2)
        sb.append(z)
        sb.append(str3)
    }

    @JvmStatic
    fun putObjectIdentifier(str: String, str2: String, hashMap: HashMap<String, Any?>) {
        // The key is str2, and an existing entry under it is replaced. The value is the object
        // identifier written as str (DefaultXMSSMTOid has no public String constructor).
        hashMap[str2] = ASN1ObjectIdentifier(str)
    }


    @JvmStatic
    fun appendFlagsAndStrings(
        sb: java.lang.StringBuilder,
        z: Boolean,
        str: String,
        z2: Boolean,
        str2: String
    ) {
        // The order is z, str, z2, str2. appendFlagsAndStrings(sb, true, "a", false, "b") appends
        // "trueafalseb".
        sb.append(z)
        sb.append(str)
        sb.append(z2)
        sb.append(str2)
    }


    @JvmStatic
    fun throwNullPointer(subscriber: Flow.Subscriber<*>) {
        // This always throws, whatever subscriber is given.
        throw NullPointerException()
    }


    @JvmStatic
    fun branchEach(
        aSN1ObjectIdentifier: ASN1ObjectIdentifier,
        str: String,
        str2: String,
        str3: String,
        str4: String
    ) {
        aSN1ObjectIdentifier.branch(str)
        aSN1ObjectIdentifier.branch(str2)
        aSN1ObjectIdentifier.branch(str3)
        aSN1ObjectIdentifier.branch(str4)

    }

    @JvmStatic
    fun rotateLeftOfPairPlus(first: Int, second: Int, distance: Int, addend: Int): Int {
        // rotateLeftOfPairPlus(1, 2, 3, 4) rotates 3 left by 3 bits, as RIPEMD160Digest's private
        // RL does, then adds 4.
        return Integer.rotateLeft(first + second, distance) + addend
    }

    @JvmStatic
    fun x(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        return Integer.rotateLeft(i + i2 + i3, i4) + i5
    }

    @JvmStatic
    fun y(i: Int, i2: Int, i3: Int, i4: Int): Int {
        // This is the same pattern as rotateLeftOfPairPlus, as in RIPEMD320Digest.
        return Integer.rotateLeft(i + i2, i3) + i4
    }

    @JvmStatic
    fun z(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        return Integer.rotateLeft(i + i2 + i3, i4) + i5
    }


}
