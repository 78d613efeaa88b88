package selvalor.limlog.api;

/**
 * Интерфейс для хранилищ с поддержкой 64-битных значений.
 * 0% зависимостей. Чистая Java.
 */
public interface ILongEnergyStorage {
    /**
     * With simulate true, only the amount is reported and stored energy stays unchanged.
     */
    long insertEnergyLong(long maxReceive, boolean simulate);
    long extractEnergyLong(long maxExtract, boolean simulate);
    long getEnergyStoredLong();
    long getMaxEnergyStoredLong();
}
