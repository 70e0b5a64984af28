/*
 * Scans the regular files directly inside one directory, without descending into subdirectories,
 * and sends each non-null scan result to a channel.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo
import kotlinx.coroutines.channels.Channel
import java.io.File

class SearchFileProducer(
    private val file: File,
    private val viewModel: MediaViewModel,
    private val channel: Channel<MediaInfo>
) {
    suspend operator fun invoke() {
        // A null listing, such as for a path that isn't a readable directory, sends nothing.
        val files = file.listFiles() ?: return
        val fs = mutableListOf<File>()
        for (it in files) {
            if (it.isFile) {
                fs.add(it)
            }
        }
        // Null scan results are skipped, and send suspends while the channel cannot accept more.
        for (f in fs) {
            val info = viewModel.scanFile(f)
            if (info != null) {
                channel.send(info)
            }
        }
    }
}
