/*
 * Holds the state behind the vial list and the shot-tracking screens, connecting the UI to the
 * vial and shot-log DAOs of the shared database. Vial edits are launched on viewModelScope,
 * written through the DAO, and then followed by a list reload. A separate selected-vial flow is
 * set directly or re-read from the DAO after taken and undo actions.
 */
package com.pelnolio.peptidescalculator

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class UserVialViewModel(application: Application) : AndroidViewModel(application) {

    private val db: AppDatabase = DatabaseProvider.getDatabase(application)
    private val vialDao = db.userVialDao()

    /**
     * Receives the one-shot lists loaded by refreshVials and deleteVialAndRefresh; the public
     * vials flow is fed by the DAO flow, starting as an empty list and keeping its query alive for
     * 5 seconds after the last collector leaves.
     */
    private val _vials = MutableStateFlow<List<UserVial>>(emptyList())

    // List of all vials
    val vials: StateFlow<List<UserVial>> =
        vialDao.getAllVialsFlow()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = emptyList()
            )

    // Selected vial for log screen
    private val _selectedVial = MutableStateFlow<UserVial?>(null)
    val selectedVial: StateFlow<UserVial?> = _selectedVial.asStateFlow()


    init {
        refreshVials()
    }

    fun refreshVials() {
        // Returns at once; the query finishes later.
        viewModelScope.launch {
            _vials.value = vialDao.getAllVials()
        }
    }

    fun insertVial(vial: UserVial) {
        viewModelScope.launch {
            vialDao.insertVial(vial)
            // The refresh starts only after insertVial has returned, so the reload sees the new
            // row.
            refreshVials()
        }
    }

    fun updateVial(vial: UserVial) {
        viewModelScope.launch {
            vialDao.updateVial(vial)
            refreshVials()
        }
    }

    fun deleteVial(vial: UserVial) {
        viewModelScope.launch {
            vialDao.deleteVial(vial)
            refreshVials()
        }
    }


    // ---------------------------------------------------------
    // Tracking log
    // ---------------------------------------------------------

    fun loadVialById(vialId: String) {
        // Asynchronous, so a selectVial call made before this lookup returns is overwritten by its
        // result.
        viewModelScope.launch {
            _selectedVial.value = vialDao.getVialById(vialId)
        }
    }

    fun selectVial(vial: UserVial) {
        _selectedVial.value = vial
    }

    fun clearSelectedVial() {
        _selectedVial.value = null
    }

    /**
     * Each call asks the log DAO for a new flow filtered by vialId.
     */
    fun logsForVial(vialId: String): Flow<List<ShotLog>> =
        db.shotLogDao().getLogsForVial(vialId)

    /**
     * Save shot log
     */
    fun saveShotLog(vialId: String, site: String, notes: String) {
        viewModelScope.launch {
            // The remaining ShotLog fields keep their constructor defaults, and the vial's streak
            // is left unchanged.
            val entry = ShotLog(
                vialId = vialId,
                injectionSite = site,
                notes = notes
            )
            db.shotLogDao().insertLog(entry)
        }
    }

    /**
     * Suspend delete + refresh vials
     */
    suspend fun deleteVialAndRefresh(vial: UserVial) {
        // Runs in the caller's coroutine, so returning means both the delete and the reload have
        // finished, unlike deleteVial.
        vialDao.deleteVial(vial)
        _vials.value = vialDao.getAllVials()
    }

    /**
     * Mark vial as taken
     */
    fun markVialAsTaken(vial: UserVial) {
        viewModelScope.launch {

            val now = System.currentTimeMillis()
            // This is 86,400,000 ms, which fits in an Int; subtracting it from the Long now gives
            // a Long.
            val oneDayMs = 24 * 60 * 60 * 1000

            val yesterday = now - oneDayMs

            // Streak continues only if last taken within the past 24 hours
            val newStreak =
                if (vial.lastTakenDate != null && vial.lastTakenDate in yesterday..now) {
                    // For example, a vial last taken 20 hours ago with a streak of 4 goes to 5,
                    // while one taken 30 hours ago resets to 1.
                    vial.dailyStreak + 1
                } else {
                    1
                }

            vialDao.markVialTaken(
                vialId = vial.id,
                timestamp = now,
                streak = newStreak
            )

            // Re-read so the selection shows the stored timestamp and streak, not the stale
            // argument.
            _selectedVial.value = vialDao.getVialById(vial.id)
            refreshVials()
        }
    }

    /**
     * Undo mark-as-taken action
     */
    fun undoVialTaken(vial: UserVial): Job = viewModelScope.launch {

        // Remove most recent log entry
        db.shotLogDao().deleteMostRecentLog(vial.id)

        // Reduce streak by 1, never below zero
        val newStreak = (vial.dailyStreak - 1).coerceAtLeast(0)

        // Update vial record
        vialDao.undoVialTaken(
            vialId = vial.id,
            streak = newStreak
        )

        // Refresh UI
        _selectedVial.value = vialDao.getVialById(vial.id)
        // The refresh runs as its own coroutine, so joining the returned Job waits for the
        // selected-vial reload but not for the list reload.
        refreshVials()
    }
}
