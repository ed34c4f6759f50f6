/*
 * Bridges the identifier-supplier callback to a caller-supplied blocking queue. Each callback
 * offers the OAID to the queue. It offers an empty string when the supplier or its OAID is null.
 */
package app.oaid.callback;

import app.oaid.log.ErrorLogger;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.concurrent.BlockingQueue;

public final class OaidQueueListener implements IIdentifierListener {
  public final BlockingQueue<String> oaidQueue;

  public OaidQueueListener(BlockingQueue<String> oaidQueue) {
    this.oaidQueue = oaidQueue;
  }

  @Override
  public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
    try {
      if (idSupplier != null && idSupplier.getOAID() != null) {
        oaidQueue.offer(idSupplier.getOAID());
      } else {
        oaidQueue.offer("");
      }
    } catch (Exception e) {
      // A failing getOAID or offer is logged, and nothing is added to the queue.
      ErrorLogger.error("Fail to add: " + e.getMessage());
    }
  }
}
