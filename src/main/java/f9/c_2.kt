/*
 * Each extension returns its first call's result, or falls back to c_2 when that result is null.
 */
@file:JvmName("c_2")

package f9

import j9.b_2
import j9.c_2

fun <T : Any> b_2<T>.a(decoder: i9.c_2, input: String?): a_2<T> = c(decoder, input) ?: c_2.b(input, e())

fun <T : Any> b_2<T>.b(encoder: i9.f, value: T): f<T> = d(encoder, value) ?: c_2.a(value::class, e())
