// Stand-in for Realm: an in-memory object store, only the members this app calls.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Objects are kept per files directory, so one app run shares them and a new app (or test) starts
 * empty. Stored objects are copies: insertOrUpdate copies in, copyFromRealm copies out.
 */
class Realm private constructor(private val tables: MutableMap<Class<*>, LinkedHashMap<Any?, RealmObject>>) {

    private var inTransaction = false

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun executeTransaction(transaction: Transaction) {
        check(!inTransaction) { "Nested transactions are not allowed" }
        inTransaction = true
        try {
            transaction.execute(this)
        } finally {
            inTransaction = false
        }
    }

    /** Replaces the stored object with the same @PrimaryKey in place, or stores a copy. */
    fun insertOrUpdate(obj: RealmObject) {
        checkInTransaction()
        val table = tables.getOrPut(obj.javaClass) { LinkedHashMap() }
        val primaryKey = primaryKey(obj.javaClass)
        val key = if (primaryKey != null) primaryKey.get(obj) else Any()
        val stored = table[key]
        if (stored != null) copyFields(obj, stored) else table[key] = copy(obj).also { it.realm = this }
    }

    fun <E : RealmObject> where(cls: Class<E>) = RealmQuery(this, cls)

    fun <E : RealmObject> copyFromRealm(obj: E): E = copy(obj)

    fun deleteAll() {
        checkInTransaction()
        tables.values.forEach { table -> table.values.forEach { it.realm = null }; table.clear() }
    }

    internal fun <E : RealmObject> objects(cls: Class<E>): List<E> = tables[cls]?.values?.map { cls.cast(it) } ?: emptyList()

    internal fun remove(obj: RealmObject) {
        checkInTransaction()
        tables[obj.javaClass]?.values?.removeIf { it === obj }
    }

    private fun checkInTransaction() = check(inTransaction) { "Changes need executeTransaction" }

    companion object {
        private val stores = HashMap<String, MutableMap<Class<*>, LinkedHashMap<Any?, RealmObject>>>()
        private var directory: String? = null

        @JvmStatic
        fun init(context: Context) {
            directory = (context.applicationContext ?: context).filesDir.path
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm {
            val dir = checkNotNull(directory) { "Call Realm.init(context) first" }
            return Realm(stores.getOrPut("$dir/${configuration.name}") { HashMap() })
        }

        /** Stored fields: those of the model classes, not RealmObject's own, minus @Ignore ones. */
        internal fun fields(cls: Class<*>): List<Field> = generateSequence(cls) { it.superclass }
            .takeWhile { it != RealmObject::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isAnnotationPresent(Ignore::class.java) }
            .onEach { it.isAccessible = true }
            .toList()

        private fun primaryKey(cls: Class<*>) = fields(cls).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private fun <E : RealmObject> copy(obj: E): E =
            obj.javaClass.getDeclaredConstructor().newInstance().also { copyFields(obj, it) }

        private fun copyFields(from: RealmObject, to: RealmObject) {
            if (from === to) return
            for (field in fields(from.javaClass)) {
                val value = field.get(from)
                field.set(to, if (value is RealmObject) copy(value) else value)
            }
        }
    }
}

class RealmConfiguration private constructor(val name: String) {
    class Builder {
        /** Kept for the callers: objects held in memory never need a migration. */
        fun deleteRealmIfMigrationNeeded() = this

        fun build() = RealmConfiguration("default.realm")
    }
}

class RealmQuery<E : RealmObject> internal constructor(private val realm: Realm, private val cls: Class<E>) {
    private val conditions = ArrayList<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = apply {
        val field = Realm.fields(cls).firstOrNull { it.name == fieldName }
            ?: throw IllegalArgumentException("No field $fieldName in ${cls.simpleName}")
        conditions += { field.get(it) == value }
    }

    fun findAll(): RealmResults<E> {
        val matching = conditions.toList()
        return RealmResults { realm.objects(cls).filter { obj -> matching.all { it(obj) } } }
    }

    fun findFirst(): E? = findAll().firstOrNull()
}

/** A live result: every read runs the query again, so it follows later changes. */
class RealmResults<E : RealmObject> internal constructor(private val query: () -> List<E>) : AbstractList<E>() {
    override val size: Int get() = query().size

    override fun get(index: Int): E = query()[index]

    override fun iterator(): Iterator<E> = query().iterator()
}

abstract class RealmObject {
    @Transient
    internal var realm: Realm? = null

    /** Removes this stored object from its Realm, inside a transaction. */
    fun deleteFromRealm() {
        checkNotNull(realm) { "Only stored objects can be deleted" }.remove(this)
        realm = null
    }
}
