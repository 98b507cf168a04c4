/*
 * Stand-in for Cloud Firestore (a server that can't be had here): an in-memory store of the
 * members the app calls. It really stores what is written and answers reads from it;
 * FieldValue.serverTimestamp() is stored as the time of the write.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date

class FirebaseFirestore private constructor() {
    private val documents = mutableMapOf<String, Map<String, Any?>>()

    fun collection(path: String) = CollectionReference(this, path)

    internal fun read(path: String) = synchronized(documents) { documents[path] }

    internal fun write(path: String, data: Map<String, Any?>) = synchronized(documents) {
        val now = Date()
        documents[path] = data.mapValues { (_, v) -> if (v === FieldValue.SERVER_TIMESTAMP) now else v }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    fun document(id: String) = DocumentReference(db, "$path/$id")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(db.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> {
        db.write(path, data)
        return Tasks.forResult(null)
    }

    /** Field/value pairs; fails, as Firestore does, when the document doesn't exist. */
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val stored = db.read(path)
            ?: return Tasks.forException(IllegalStateException("No document to update: $path"))
        val changes = mutableMapOf(field to value)
        moreFieldsAndValues.toList().chunked(2).forEach { (k, v) -> changes[k as String] = v }
        db.write(path, stored + changes)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    fun exists() = data != null
}

class FieldValue private constructor() {
    companion object {
        internal val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
