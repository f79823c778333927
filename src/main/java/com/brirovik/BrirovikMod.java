package com.brirovik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仁心模组主类
 * 负责模组的初始化、命令注册和配置管理
 */
public class BrirovikMod implements ModInitializer {
    public static final String MOD_ID = "brirovik-mod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // 模组配置实例
    private static ModConfig config;

    @Override
    public void onInitialize() {
        LOGGER.info("仁心模组初始化中...");

        // 加载配置
        config = ModConfig.load();

        // 注册命令
        registerCommands();

        LOGGER.info("仁心模组初始化完成！");
    }

    /**
     * 注册模组命令
     */
    private void registerCommands() {
        // The callback runs whenever commands are registered, so the whole tree is built again for
        // each dispatcher. The executors are bound to this instance.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // 主命令: /brirovik
            dispatcher.register(class_2170.method_9247("brirovik")
                // 子命令: /brirovik speed 速度控制
                .then(class_2170.method_9247("speed")
                    // /brirovik speed set <倍率> - 设置速度倍率
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("multiplier", DoubleArgumentType.doubleArg(0.1, 10.0))
                            .executes(this::setSpeed)
                        )
                    )
                    // /brirovik speed get - 获取当前速度倍率
                    .then(class_2170.method_9247("get")
                        .executes(this::getSpeed)
                    )
                    // /brirovik speed reset - 重置为原版速度
                    .then(class_2170.method_9247("reset")
                        .executes(this::resetSpeed)
                    )
                )
                // 子命令: /brirovik mute 静音控制
                .then(class_2170.method_9247("mute")
                    // /brirovik mute set <true/false> - 设置静音状态
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("muted", BoolArgumentType.bool())
                            .executes(this::setMute)
                        )
                    )
                    // /brirovik mute get - 获取静音状态
                    .then(class_2170.method_9247("get")
                        .executes(this::getMute)
                    )
                    // /brirovik mute toggle - 切换静音状态
                    .then(class_2170.method_9247("toggle")
                        .executes(this::toggleMute)
                    )
                )
            );
        });
    }

    /**
     * 命令: 设置矿车速度倍率
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int setSpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        // The argument type limits command input to 0.1–10.0, so this path never passes a value
        // outside that range.
        double multiplier = DoubleArgumentType.getDouble(context, "multiplier");
        // This saves to disk at once. A failed write is only logged, and the new value still
        // applies in memory.
        config.setMinecartSpeedMultiplier(multiplier);

        // The reply prints the factor and the factor times 100; for example, 1.5 is shown as 1.5x
        // (150.0%).
        context.getSource().method_9226(() ->
            class_2561.method_43470("§a矿车速度已设置为: §e" + multiplier + "x§a (原版的" + (multiplier * 100) + "%)"),
            true
        );

        // Brigadier takes the returned int as the command result; every handler here returns 1.
        return 1;
    }

    /**
     * 命令: 获取当前矿车速度倍率
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int getSpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        double currentSpeed = config.getMinecartSpeedMultiplier();

        context.getSource().method_9226(() ->
            class_2561.method_43470("§a当前矿车速度倍率: §e" + currentSpeed + "x§a (原版的" + (currentSpeed * 100) + "%)"),
            false
        );

        return 1;
    }

    /**
     * 命令: 重置为原版速度
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int resetSpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        // This also turns mute off, though the reply only mentions speed.
        config.resetToVanilla();

        context.getSource().method_9226(() ->
            class_2561.method_43470("§a矿车速度已重置为原版速度"),
            true
        );

        return 1;
    }

    /**
     * 命令: 设置静音状态
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int setMute(CommandContext<class_2168> context) throws CommandSyntaxException {
        boolean muted = BoolArgumentType.getBool(context, "muted");
        config.setMinecartMuted(muted);

        context.getSource().method_9226(() ->
            class_2561.method_43470(muted ? "§a矿车静音已开启" : "§a矿车静音已关闭"),
            true
        );

        return 1;
    }

    /**
     * 命令: 获取静音状态
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int getMute(CommandContext<class_2168> context) throws CommandSyntaxException {
        boolean isMuted = config.isMinecartMuted();

        context.getSource().method_9226(() ->
            class_2561.method_43470("§a当前矿车静音状态: " + (isMuted ? "§e已开启" : "§e未开启")),
            false
        );

        return 1;
    }

    /**
     * 命令: 切换静音状态
     * @param context 命令上下文
     * @return 执行结果
     * @throws CommandSyntaxException 命令语法异常
     */
    private int toggleMute(CommandContext<class_2168> context) throws CommandSyntaxException {
        // The new state is the inverse of the stored one, and the setter saves it.
        boolean newMuteState = !config.isMinecartMuted();
        config.setMinecartMuted(newMuteState);

        context.getSource().method_9226(() ->
            class_2561.method_43470(newMuteState ? "§a矿车静音已开启" : "§a矿车静音已关闭"),
            true
        );

        return 1;
    }

    /**
     * 获取模组配置实例
     * @return 配置实例
     */
    public static ModConfig getConfig() {
        // This is null until onInitialize has loaded the config, so callers must not run before
        // initialization.
        return config;
    }

    /**
     * 模组配置类
     * 管理模组的持久化配置
     */
    public static class ModConfig {
        /**
         * Gson skips static fields, so only the two instance fields are written. Their names are
         * the JSON keys; after a rename, existing files fall back to the default for that setting.
         */
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
        private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("brirovik-mod.json");

        // 矿车速度倍率配置项
        private double minecartSpeedMultiplier = VANILLA_SPEED; // 默认为原版速度 (100%)
        /**
         * Keys missing from the file keep these initial values, because Gson builds the object
         * through the implicit no-arg constructor.
         */
        private boolean minecartMuted = false; // 默认不静音

        // 原版速度常量，内部使用
        private static final double VANILLA_SPEED = 1.0;

        /**
         * 获取矿车速度倍率
         * @return 速度倍率
         */
        public double getMinecartSpeedMultiplier() {
            return minecartSpeedMultiplier;
        }

        /**
         * 设置矿车速度倍率
         * @param multiplier 速度倍率值
         */
        public void setMinecartSpeedMultiplier(double multiplier) {
            this.minecartSpeedMultiplier = multiplier;
            save();
        }

        /**
         * 获取矿车静音状态
         * @return 静音状态
         */
        public boolean isMinecartMuted() {
            return minecartMuted;
        }

        /**
         * 设置矿车静音状态
         * @param muted 静音状态
         */
        public void setMinecartMuted(boolean muted) {
            this.minecartMuted = muted;
            save();
        }

        /**
         * 重置为原版设置（速度与静音）
         */
        public void resetToVanilla() {
            // Both fields are set before a single save, so the file is written once.
            this.minecartSpeedMultiplier = VANILLA_SPEED;
            this.minecartMuted = false;
            save();
        }

        /**
         * 加载配置文件
         * 如果文件不存在则返回默认配置
         * @return 配置实例
         */
        public static ModConfig load() {
            try {
                // A missing file is not an error: the defaults are returned, and nothing is
                // written until a setter runs.
                if (Files.exists(CONFIG_PATH)) {
                    String json = Files.readString(CONFIG_PATH);
                    // Malformed JSON throws Gson's JsonSyntaxException, caught below like a read
                    // error. Values are taken as written, and a speed outside 0.1–10.0 is not
                    // clamped.
                    ModConfig loaded = GSON.fromJson(json, ModConfig.class);
                    // 空文件时 Gson 返回 null
                    if (loaded != null) {
                        return loaded;
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                // Read and parse errors fall back to defaults. The file stays as it is until the
                // next save overwrites it.
                LOGGER.error("加载配置失败", e);
            }
            return new ModConfig(); // 返回默认配置
        }

        /**
         * 保存配置到文件
         */
        private void save() {
            try {
                // This creates the config directory if it is absent and does nothing when it
                // exists.
                Files.createDirectories(CONFIG_PATH.getParent());
                // The whole object is written each time, replacing the previous file contents.
                Files.writeString(CONFIG_PATH, GSON.toJson(this));
            } catch (IOException e) {
                // The failure is logged and swallowed, so memory and file can differ until a later
                // save succeeds.
                LOGGER.error("保存配置失败", e);
            }
        }
    }
}
