/*
 * Lets one wrapper class stand in for RxJava callbacks as a one-argument Function, a
 * three-argument Function3 or a Consumer. Each method casts the held function to the matching
 * Kotlin arity and calls it, so the held function must take that many arguments or the call throws
 * ClassCastException. type only picks which class the result is checked against.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

// Exposes a Kotlin function value as an RxJava Function, Function3 or Consumer; type selects the expected result.
@Suppress("UNCHECKED_CAST")
class RxFunctionWrapper(val function: kotlin.Function<*>, val type: Int) :
	io.reactivex.functions.Function<Any, Any?>,
	Function3<Any, Any, Any, Any>,
	Consumer<Any> {
	
	/**
	 * The function's result is discarded, so any function of one argument works here regardless of
	 * type.
	 */
	override fun accept(p1: Any) {
		(function as (Any) -> Any?).invoke(p1)
	}
	
	/**
	 * Type 8 expects a RequestDetailsAndSummaryResponse and every other type a
	 * RequestDetailsAndLinks.
	 */
	override fun apply(p1: Any, p2: Any, p3: Any): Any {
		
		// The casts check the result's type; RxJava takes no null result, so null throws here.
		return when (type) {
			
			8 -> {
				
				(function as (Any, Any, Any) -> Any?).invoke(
					p1, p2, p3
				) as RequestDetailViewmodel.RequestDetailsAndSummaryResponse
				
			}
			
			else -> {
				
				(function as (Any, Any, Any) -> Any?).invoke(
					p1, p2, p3
				) as RequestDetailViewmodel.RequestDetailsAndLinks
				
			}
			
		}
		
	}
	
	/**
	 * For example, with type 9 a function returning a ConversationDetail throws ClassCastException
	 * at the cast.
	 */
	override fun apply(p1: Any): Any? {
		
		// Only the cast changes between cases; numbers not listed, such as 11 and 20, fall to else
		// and are checked as SingleSource.
		return when (type) {
			
			// Nullable casts let a null result through this method, so a function returning null
			// here fails later inside RxJava rather than at the cast, except case 13, whose
			// non-null cast throws on null.
			0 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			1 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			2 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			3 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			4 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			5 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			6 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			7 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			9 -> (function as (Any) -> Any?).invoke(p1) as BaseConversationResponse.NotesDetail?
			
			10 -> (function as (Any) -> Any?).invoke(p1) as BaseConversationResponse.ConversationDetail?
			
			12 -> (function as (Any) -> Any?).invoke(p1) as Unit?
			
			13 -> (function as (Any) -> Any?).invoke(p1) as RequestDetailViewmodel.RequestDetailsAndSummaryResponse
			
			14 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			15 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			16 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			17 -> (function as (Any) -> Any?).invoke(p1) as Pair<*, *>?
			
			18 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			19 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			21 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			22 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			23 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			24 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			25 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			26 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			27 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			28 -> (function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
			
			else -> {
				
				(function as (Any) -> Any?).invoke(p1) as SingleSource<*>?
				
			}
			
		}
		
	}
	
}
