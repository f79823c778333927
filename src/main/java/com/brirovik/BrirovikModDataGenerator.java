/*
 * Fabric data generation entry point; onInitializeDataGenerator receives the generator but
 * registers no providers on it.
 */
package com.brirovik;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * 仁心模组数据生成器
 * 目前没有生成任何数据
 */
public class BrirovikModDataGenerator implements DataGeneratorEntrypoint {
	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
		// 暂无数据生成任务
	}
}
