package storage

/**
 * Posted on RxBus after files change on a volume, so the tabs re-read their used/total sizes.
 */
class StorageRefreshEvent
