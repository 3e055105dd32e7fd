/*
 * Shows a fixed row of nine code-entry fields and copies what is typed into arrayCode, one slot
 * per field. Each bind subscribes to its field's text changes and writes the latest text into the
 * slot for that position. Reading arrayCode therefore gives the current text of every bound field.
 */
package app.axor.view.adapters.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import app.axor.R

import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable

import javax.inject.Inject

class ManualCodeAdapter @Inject constructor(private val context: Context) : RecyclerView.Adapter<ManualCodeAdapter.ManualCodeViewHolder>() {

    /**
     * Nine empty strings, one per field. The size must match getItemCount, or a bind would write
     * past the end.
     */
    var arrayCode : Array<String> = arrayOf("","","","","","","","","")
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManualCodeAdapter.ManualCodeViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.manual_write_code_item, parent, false)
        return ManualCodeViewHolder(item)
    }

    override fun onBindViewHolder(holder: ManualCodeAdapter.ManualCodeViewHolder, position: Int) {
        var editText: EditText =holder.itemView.findViewById(R.id.manualWriteCodeEdittext)

        // A rebound field drops the subscription of its earlier position and shows this
        // position's text, which textChanges then emits back unchanged.
        holder.textDisposable?.dispose()
        editText.setText(arrayCode[position])
        holder.textDisposable = RxTextView.textChanges(editText).subscribe {
            arrayCode[position] =it.toString()
        }
    }

    /**
     * Fixed at nine to match the length of arrayCode.
     */
    override fun getItemCount(): Int = 9

    inner class ManualCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textDisposable: Disposable? = null
    }
}
