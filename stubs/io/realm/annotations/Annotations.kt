// Stand-in for Realm's field annotations, read by the in-memory store in io/realm/Realm.kt.
package io.realm.annotations

/** The field that identifies a stored object: insertOrUpdate replaces the one with the same value. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

/** A field the store leaves out. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
