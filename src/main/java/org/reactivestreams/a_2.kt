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

object a_2 {

    @JvmStatic
    fun a(i: Int, i2: Int, i3: Int, i4: Int): Int {
        // The first three arguments are summed before the call, wrapping on Int overflow. For
        // example, a(1, 2, 3, 5) rotates 6 left by 5 bits, as MD4Digest's private rotateLeft does.
        return Integer.rotateLeft(i + i2 + i3, i4)
    }


    @JvmStatic
    fun b(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        // This is like a, but i5 is added to the result. b(1, 2, 3, 5, 4) passes 6 and 5, then
        // adds 4.
        return Integer.rotateLeft(i + i2 + i3, i4) + i5
    }


    @JvmStatic
    fun c(
        context: Context,
        i: Int,
        objArr: Array<out Any?>?,
        appCompatTextView: AppCompatTextView,
        view: View
    ): Context {
        // A null objArr formats the string with no arguments.
        appCompatTextView.contentDescription =  context.getString(i, *(objArr ?: emptyArray()))
        // The view's context is returned, not the one used for formatting.
        return view.context
    }


    @JvmStatic
    fun d(vg: ViewGroup, arg: String?): LayoutInflater {
        return LayoutInflater.from(vg.context)
    }

    @JvmStatic
    fun e(vg: ViewGroup, arg: String?, i: Int, vg1: ViewGroup?, b: Boolean): View {
        // b is passed to inflate as attachToRoot, and vg1 is the parent.
        return LayoutInflater.from(vg.context).inflate(i, vg1, b)
    }


    @JvmStatic
    fun f(vg: View, i: Int, arg: String?): String {
        return vg.context.getString(i)
    }


    @JvmStatic
    fun g(gsonBuilder: GsonBuilder, map: Map<*, *>?, arg: String): String {
        // A new Gson is built from the builder on every call.
        return gsonBuilder.create().toJson(map)
    }


    @JvmStatic
    fun h(e: java.lang.Exception, sb: java.lang.StringBuilder): String {
        return sb.append(e.toString()).toString()
    }

    @JvmStatic
    fun i(
        str: String, str2: String, str3: String, sb: java.lang.StringBuilder, z: Boolean
    ): String {
        // z goes first. i("a", "b", "c", sb, true) appends "trueabc", and the result includes
        // anything sb already held.
        sb.append(z)
        sb.append(str)
        sb.append(str2)
        sb.append(str3)
        return sb.toString()
    }


    @JvmStatic
    fun j(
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
    fun k(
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
    fun l(
        cipherParameters: CipherParameters,
        str: String
    ): String {
        // Only the runtime class name is appended, never the parameter values.
        return str + cipherParameters.javaClass.name
    }

    @JvmStatic
    fun m(
        obj: Any?,
        str: String,
        str2: String,
        str3: String,
        str4: String
    ): java.lang.StringBuilder {
        // The builder starts with str, so m(1, "a", "b", "c", "d") gives "a1bcd". A null obj
        // appends "null".
        return java.lang.StringBuilder(str).append(obj).append(str2).append(str3).append(str4)
    }


    @JvmStatic
    fun n(
        aSN1Encodable: ASN1Encodable
    ): ASN1EncodableVector {
        val aSN1EncodableVector = ASN1EncodableVector()
        // Elements keep argument order in n, o and p.
        aSN1EncodableVector.add(aSN1Encodable)
        return aSN1EncodableVector
    }

    @JvmStatic
    fun o(aSN1Encodable: ASN1Encodable, aSN1Encodable2: ASN1Encodable): ASN1EncodableVector {
        val aSN1EncodableVector = ASN1EncodableVector()
        aSN1EncodableVector.add(aSN1Encodable)
        aSN1EncodableVector.add(aSN1Encodable2)
        return aSN1EncodableVector
    }

    @JvmStatic
    fun p(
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
    fun q(
        eCFieldElement: ECFieldElement,
        eCFieldElement2: ECFieldElement,
        eCFieldElement3: ECFieldElement
    ): ECFieldElement {
        // The first element is squared, then the second and the third are added.
        return eCFieldElement.square().add(eCFieldElement2).add(eCFieldElement3)
    }


    @JvmStatic
    fun r(
        str: String,
        str2: String,
        str3: String,
        sb: java.lang.StringBuilder,
        z: Boolean
    ) {
        // z sits between str2 and str3. r("x", "y", "z", sb, false) appends "xyfalsez".
        sb.append(str)
        sb.append(str2)
        sb.append(z)
        sb.append(str3)
    }

    @JvmStatic
    fun s(str: String, str2: String, hashMap: HashMap<String, Any?>) {
        // The key is str2, and an existing entry under it is replaced. The value is the object
        // identifier written as str (DefaultXMSSMTOid has no public String constructor).
        hashMap[str2] = ASN1ObjectIdentifier(str)
    }


    @JvmStatic
    fun t(
        sb: java.lang.StringBuilder,
        z: Boolean,
        str: String,
        z2: Boolean,
        str2: String
    ) {
        // The order is z, str, z2, str2. t(sb, true, "a", false, "b") appends "trueafalseb".
        sb.append(z)
        sb.append(str)
        sb.append(z2)
        sb.append(str2)
    }


    @JvmStatic
    fun u(subscriber: Flow.Subscriber<*>) {
        // This always throws, whatever subscriber is given.
        throw NullPointerException()
    }


    @JvmStatic
    fun v(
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
    fun w(i: Int, i2: Int, i3: Int, i4: Int): Int {
        // w(1, 2, 3, 4) rotates 3 left by 3 bits, as RIPEMD160Digest's private RL does, then adds 4.
        return Integer.rotateLeft(i + i2, i3) + i4
    }

    @JvmStatic
    fun x(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        return Integer.rotateLeft(i + i2 + i3, i4) + i5
    }

    @JvmStatic
    fun y(i: Int, i2: Int, i3: Int, i4: Int): Int {
        // This is the same pattern as w, as in RIPEMD320Digest.
        return Integer.rotateLeft(i + i2, i3) + i4
    }

    @JvmStatic
    fun z(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        return Integer.rotateLeft(i + i2 + i3, i4) + i5
    }


}
